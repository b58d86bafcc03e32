/*
 * Single check deciding whether a numeric status code counts as success.
 */
package com.almefen.ex.flying.network;

public interface NetworkStatusChecker {
    public boolean isSuccessCode(int code);
}
