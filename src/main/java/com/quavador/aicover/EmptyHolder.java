package com.quavador.aicover;

// place holder class
public final class EmptyHolder {
}
