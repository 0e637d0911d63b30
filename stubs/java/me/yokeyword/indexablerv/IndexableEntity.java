// Stand-in for indexablerecyclerview's entry type (me.yokeyword.indexablerv.IndexableEntity): the text an
// entry is indexed and sorted by.
package me.yokeyword.indexablerv;

public interface IndexableEntity {
    String getFieldIndexBy();
}
