package com.bralefen.bean.feed;

import java.util.List;

/**
 * The answer to a vote: the vote post's id and its new counts.
 */
public class VoteResult {
    private String voteid;
    private List<VoteOption> options;
    private int people;

    public VoteResult(String voteid, List<VoteOption> options, int people) {
        this.voteid = voteid;
        this.options = options;
        this.people = people;
    }

    public String getVoteid() {
        return voteid;
    }

    public List<VoteOption> getOptions() {
        return options;
    }

    public int getPeople() {
        return people;
    }
}
