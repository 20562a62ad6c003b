/*
 * Tells Apollo which Java type carries each custom GraphQL scalar, found by the schema name
 * typeName returns. Both AWSDateTime and ID values travel as String.
 */
package type;

import com.apollographql.apollo.api.ScalarType;

/**
 * The custom scalars of the schema that the generated classes name. Both are carried as String.
 */
public enum CustomType implements ScalarType {
    AWSDATETIME {
        @Override
        public String typeName() {
            return "AWSDateTime";
        }

        @Override
        public Class javaType() {
            return String.class;
        }
    },

    ID {
        @Override
        public String typeName() {
            return "ID";
        }

        @Override
        public Class javaType() {
            return String.class;
        }
    }
}
