// Stand-in for IronSource mediation (an ad service with its own servers): serves blank ads locally, fetches nothing.
package com.ironsource.mediationsdk.adunit.adapter.utility;

public class AdInfo {
}
