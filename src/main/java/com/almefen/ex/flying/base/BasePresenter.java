/*
 * Presenter contract with a start call and a destroy call.
 */
package com.almefen.ex.flying.base;

public interface BasePresenter {
    void start();
    void destroy();

}
