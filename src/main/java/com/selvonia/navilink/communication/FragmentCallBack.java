/*
 * Single-method callback passing an int request code and an untyped object.
 */
package com.selvonia.navilink.communication;

public interface FragmentCallBack {

    void onFragmentReceive(int requestCode, Object obj);
}
