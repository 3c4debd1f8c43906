/*
 * Stand-in for Unity Ads 3.x monetization (package com.unity3d.services.monetization): the app
 * only probes that this class is there to know that Unity Ads is in the build.
 */
package com.unity3d.services.monetization

object UnityMonetization
