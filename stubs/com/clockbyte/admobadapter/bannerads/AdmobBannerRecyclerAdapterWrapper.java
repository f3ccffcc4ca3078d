// Stand-in for Admob Adapter's com.clockbyte.admobadapter.bannerads.AdmobBannerRecyclerAdapterWrapper.
// The app only declares a field of this type and never creates or calls one, so the class is empty.
package com.clockbyte.admobadapter.bannerads;

/**
 * It has no constructor arguments or methods, unlike the library's class, which wraps a
 * RecyclerView adapter to insert banner ads between its items.
 */
public class AdmobBannerRecyclerAdapterWrapper {
}
