package com.mg.ola;

import unnamed.ComposeScreen;

public class SharedState {
    public static ComposeScreen state = null;

    public SharedState() {
    }

}
