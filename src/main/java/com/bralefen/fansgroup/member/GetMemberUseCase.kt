package com.bralefen.fansgroup.member

import com.bralefen.bean.FeedListWrapper
import com.bralefen.kotlin.Either
import com.bralefen.kotlin.Failure
import com.bralefen.kotlin.GetService
import com.bralefen.kotlin.Params
import com.bralefen.kotlin.UseCase

/** A page of club clubId's members (group groupId) from offset, at most limit of them. */
class GetMemberServiceParams(clubId: String, groupId: String, offset: Int, limit: Int) : Params() {
    init {
        params["club_id"] = clubId
        params["group_id"] = groupId
        params["offset"] = offset.toString()
        params["limit"] = limit.toString()
    }
}

/** The request, the members already shown and the signed-in user. */
class GetMemberParams(val serviceParams: GetMemberServiceParams, val members: List<MemberListItem>, val myId: String)

/** The server's page: its members, the next offset and whether there are more. */
class MemberPage(val list: List<Member>?, val offset: String?, val more: Boolean)

/** The page was asked for before the club was known. */
class InternalFailure : Failure()

/**
 * Loads a page of members; a member already shown (a page shifted by a join) is not shown twice.
 */
class GetMemberUseCase(private val service: GetService<GetMemberServiceParams, MemberPage>) :
    UseCase<FeedListWrapper<List<MemberListItem>>, GetMemberParams>() {

    override fun run(params: GetMemberParams, onResult: (Either<Failure, FeedListWrapper<List<MemberListItem>>>) -> Unit) {
        val shown = params.members.mapNotNull { (it as? Member)?.uid }.toSet()
        service.get(params.serviceParams, onResult) { page ->
            FeedListWrapper<List<MemberListItem>>(page.list.orEmpty().filter { it.uid !in shown }, page.offset, page.more)
        }
    }
}
