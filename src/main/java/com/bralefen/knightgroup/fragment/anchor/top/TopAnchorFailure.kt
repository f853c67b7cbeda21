package com.bralefen.knightgroup.fragment.anchor.top

import com.bralefen.kotlin.Failure

/**
 * Why a change of the favourite anchors failed, with the cause.
 */
sealed class TopAnchorFailure(val failure: Failure)

class AddFailure(failure: Failure) : TopAnchorFailure(failure)

class DeleteFailure(failure: Failure) : TopAnchorFailure(failure)

class SyncFailure(failure: Failure) : TopAnchorFailure(failure)
