/*
 * Declares two private string constants, visible only in this file, under the JVM class name
 * OptionalListFragmentKt.
 */
@file:JvmName("OptionalListFragmentKt")

package com.drateren.newmtrader.three.optional

private const val ARG_PARAM1 = "param1"
private const val ARG_PARAM2 = "param2"
