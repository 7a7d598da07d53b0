/* Stand-in for the location SDK's IcecreamParamListener (com.amap.location.support.icecream): cloud parameter callback. */
package com.amap.location.support.icecream;

public interface IcecreamParamListener {
    void onParamChanged(String param);
}
