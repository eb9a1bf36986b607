// Stand-in for the offers service's model com.handmessage.android.apic.back.FavoriteBrandBack: a favourite brand (the app only imports it).
package com.handmessage.android.apic.back;

public class FavoriteBrandBack {
}
