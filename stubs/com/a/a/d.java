// Stand-in for the colour-picker dialog library: told of each colour the user taps.
package com.a.a;

public interface d {
    void a(int selectedColor);
}
