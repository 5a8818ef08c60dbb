// Stand-in for the channel framework's permission helper (prj.chameleon): asks Android for the permissions not held.
package prj.chameleon.util;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Process;

import prj.chameleon.permission.api.Action;
import prj.chameleon.permission.entity.PermissionParam;

import java.util.ArrayList;
import java.util.List;

public class PermissionUtil {
    private static final int REQUEST_CODE = 1001;

    /**
     * Reports the held and missing permissions (state 0 all held, 1 none held, 2 some held) and
     * asks Android for the missing ones.
     */
    public static void requestPermissions(Activity activity, List<PermissionParam> params, Action action) {
        List<PermissionParam> has = new ArrayList<>();
        List<PermissionParam> unHas = new ArrayList<>();
        for (PermissionParam param : params) {
            if (activity.checkPermission(param.getPermission(), Process.myPid(), Process.myUid())
                    == PackageManager.PERMISSION_GRANTED) {
                has.add(param);
            } else {
                unHas.add(param);
            }
        }
        if (!unHas.isEmpty() && Build.VERSION.SDK_INT >= 23) {
            String[] permissions = new String[unHas.size()];
            for (int i = 0; i < permissions.length; i++) {
                permissions[i] = unHas.get(i).getPermission();
            }
            activity.requestPermissions(permissions, REQUEST_CODE);
        }
        action.onAction(unHas.isEmpty() ? 0 : has.isEmpty() ? 1 : 2, has, unHas);
    }
}
