/*
 * Declares an empty bean type with no fields or methods.
 */
package com.almefen.ex.flying.levels.data.bean;

public class DetailBean {}
