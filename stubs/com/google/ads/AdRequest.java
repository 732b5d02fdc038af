// Stand-in for the AdMob ad request, which no registry serves: it carries nothing.
package com.google.ads;

public class AdRequest {
}
