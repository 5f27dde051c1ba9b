// Stand-in for the StartApp SDK's ad type handed to AdEventListener.
package com.startapp.android.publish;

public interface Ad {
}
