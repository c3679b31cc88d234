/*
 * Holds one sort choice: a display label, an ascending flag and a SortOrder. Each SortOrder
 * constant carries an SQL ORDER BY clause, which getSql returns.
 */
package app.model;

public class SortOption {

    private String label;
    private SortOption.SortOrder order;
    private boolean ascending;

    public SortOption(String label, SortOption.SortOrder order, boolean ascending) {
        this.label = label;
        this.order = order;
        this.ascending = ascending;
    }

    public String getLabel() {
        return label;
    }

    public SortOption.SortOrder getOrder() {
        return order;
    }

    public boolean isAscending() {
        return ascending;
    }

    public enum SortOrder {

        /**
         * Each constant keeps its clause text exactly as given; the plain clauses fall back to
         * SQL's default ascending order, and the DESC ones reverse it.
         */
        DateUp("Order by id "),
        DateDown("Order by id DESC"),
        NameUp("Order by text1"),
        NameDown("Order by text1 DESC");

        private final String sql;

        SortOrder(String sql) {
            this.sql = sql;
        }

        public String getSql() {
            return sql;
        }
    }
}
