// Stand-in for the colour-picker dialog library: holds the wheel types the builder is given.
package com.a.a;

public class c_2 {
    public enum a_2 {
        FLOWER
    }
}
