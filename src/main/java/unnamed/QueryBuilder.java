/*
 * Static factories that start a new QueryBuilder from a property reference, a field reference or a
 * class.
 */
package unnamed;

public class QueryBuilder extends BaseBuilder<QueryBuilder> {

    public static QueryBuilder ofProperty(PropertyRef property) {
        return new QueryBuilder().withProperty(property);
    }


    public static QueryBuilder ofField(FieldRef field) {
        return new QueryBuilder().withField(field);
    }


    public static QueryBuilder ofType(Class<?> type) {
        return new QueryBuilder().withType(type);
    }
}
