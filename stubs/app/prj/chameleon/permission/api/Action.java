// Stand-in for the channel framework's permission result (prj.chameleon).
package prj.chameleon.permission.api;

import prj.chameleon.permission.entity.PermissionParam;

import java.util.List;

public interface Action {
    /**
     * @param state 0 all held, 1 none held, 2 some held
     */
    void onAction(int state, List<PermissionParam> hasPermissions, List<PermissionParam> unHasPermissions);
}
