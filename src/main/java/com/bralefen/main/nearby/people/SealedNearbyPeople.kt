package com.bralefen.main.nearby.people

/**
 * A row of the nearby people list: a person, or the row asking for the location permission.
 */
sealed class SealedNearbyPeople

class NearbyPeople(val entity: NearbyPeopleEntity) : SealedNearbyPeople()

object NearbyPermission : SealedNearbyPeople()
