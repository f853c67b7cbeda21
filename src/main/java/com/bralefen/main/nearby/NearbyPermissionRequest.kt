package com.bralefen.main.nearby

/**
 * The row of a nearby list that asks for the location permission.
 */
class NearbyPermissionRequest
