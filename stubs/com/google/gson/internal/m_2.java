// Stand-in for Gson's object constructor (com.google.gson.internal)
package com.google.gson.internal;

public interface m_2 {
    Object g();
}
