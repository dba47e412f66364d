package com.talvetro.lib.signing;

/**
 * Signs the form text of a request; the signature goes along as the parameter "sig".
 */
public interface RequestSigner {
    String sign(String data);
}
