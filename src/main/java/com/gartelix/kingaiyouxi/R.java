package com.gartelix.kingaiyouxi;

public final class R {
}
