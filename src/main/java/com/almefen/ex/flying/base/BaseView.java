/*
 * View side of a view and presenter pair; it receives its presenter of type T.
 */
package com.almefen.ex.flying.base;

public interface BaseView<T> {

    void setPresenter(T presenter);

}
