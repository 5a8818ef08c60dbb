// Stand-in for the channel framework's result callback (prj.chameleon).
package prj.chameleon.channelapi;

import org.json.JSONObject;

public interface IDispatcherCb {
    void onFinished(int retCode, JSONObject retData);
}
