/*
 * A plain mutable holder; its fields stay null until a parser fills them.
 */
package app.items;

/**
 * One app of a Roku, from GET /query/apps: its id and name.
 */
public final class ChannelItem {
    public String id;
    public String name;
}
