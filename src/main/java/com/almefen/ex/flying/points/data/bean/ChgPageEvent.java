/*
 * A plain mutable event object that carries a single page index.
 */
package com.almefen.ex.flying.points.data.bean;

public class ChgPageEvent {

    public int index;
}
