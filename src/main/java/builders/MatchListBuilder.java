/*
 * Builds the rows of the matches list, which hold a mix of String headers and OpponentMatch items
 * that callers tell apart by type. Groups come out in GROUPS order. Within a group, matches keep
 * their input order.
 */
package builders;

import com.telvevel.logocore.models.multiplayer.OpponentMatch;

import java.util.ArrayList;

/**
 * Turns the server's flat list of matches into the rows of the matches list: for each group, in
 * the order below, a header row (the group's name) followed by its matches. Groups without
 * matches get no header.
 */
public class MatchListBuilder {

    public static final String[] GROUPS = {"Requests", "Progress", "Finished"};

    /**
     * With a group, only that group's rows are built.
     */
    public ArrayList<Object> build(ArrayList<OpponentMatch> matches, String group) {
        // A null list yields an empty row list, not null.
        ArrayList<Object> rows = new ArrayList<>();
        if (matches == null) {
            return rows;
        }
        for (String g : GROUPS) {
            // A group name that is not in GROUPS matches nothing, so the result is empty.
            if (group != null && !group.equals(g)) {
                continue;
            }
            boolean headerAdded = false;
            for (OpponentMatch match : matches) {
                // A match whose group is not one of GROUPS never appears. Example: for groups
                // Progress, Requests, Progress the rows are "Requests", m2, "Progress", m1, m3.
                if (g.equals(match.getGroup())) {
                    if (!headerAdded) {
                        rows.add(g);
                        headerAdded = true;
                    }
                    rows.add(match);
                }
            }
        }
        return rows;
    }
}
