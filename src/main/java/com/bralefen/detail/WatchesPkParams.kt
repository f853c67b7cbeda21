/*
 * Holds the load-more parameters for the PK list: the PK use-case params, a more flag and a seat
 * position, all with private setters. It builds on the base class with false and null. Equality
 * and hashing use only these three fields.
 */
package com.bralefen.detail

import com.bralefen.staggeredfeed.sub.pk.PKUseCaseParams
import com.bralefen.staggeredfeed.sub.pk.PkSeatPosition

class WatchesPkParams protected constructor() : WatchesListLoadMoreParams(false, null) {
    var pkParams: PKUseCaseParams? = null
        private set
    var more: Boolean = false
        private set
    var pkSeatPosition: PkSeatPosition? = null
        private set

    /**
     * Base-class state is not compared; two instances are equal when pkParams, more and
     * pkSeatPosition all match.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is WatchesPkParams) return false
        if (pkParams != other.pkParams) return false
        return if (more != other.more) false else pkSeatPosition == other.pkSeatPosition
    }

    override fun hashCode(): Int {
        // A null field adds 0, because Kotlin's hashCode on a null receiver returns 0. Example:
        // pkParams null, more true, seat null gives (0*31+1)*31+0 = 31.
        var result: Int = pkParams.hashCode()
        result = result * 31 + (if (more) 1 else 0)
        result = result * 31 + pkSeatPosition.hashCode()
        return result
    }

    override fun toString(): String {
        return "WatchesPkParams(pkParams=$pkParams, more=$more, pkSeatPosition=$pkSeatPosition)"
    }

}
