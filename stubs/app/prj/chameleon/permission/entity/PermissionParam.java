// Stand-in for the channel framework's permission entry (prj.chameleon).
package prj.chameleon.permission.entity;

public class PermissionParam {
    private String permission;

    public String getPermission() {
        return permission;
    }

    public void setPermission(String permission) {
        this.permission = permission;
    }
}
