// Stand-in for the channel framework's account listener (prj.chameleon): told when the SDK ends a login.
package prj.chameleon.channelapi.cbinding;

public interface AccountActionListener {
    void onAccountLogout();
}
