// Stand-in for the ads SDK's banner view, which is not served here. The activities only declare
// fields of this type, so it has no members.
package com.google.android.gms.ads;

/**
 * Extends Object with no members, unlike the SDK's AdView, a ViewGroup.
 */
public class AdView {
}
