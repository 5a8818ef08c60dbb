package com.velvonex.core.callback;

import com.velvonex.base.bean.CertificationInfo;

/**
 * Result of a request for the logged-in user's certification info.
 */
public interface CertificationInfoListener {
    void onSuccess(CertificationInfo certificationInfo);

    void onFail(String msg);
}
