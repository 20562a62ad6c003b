/*
 * Describes a GraphQL filter over four fields, each given as a nested filter object: one ID filter
 * and three string filters. Builder wraps each supplied filter in an Input, and build passes the
 * wrappers to an immutable instance. When the request is written, marshal emits only the defined
 * fields. It delegates each nested filter's contents to that filter's own marshaller, so the
 * output nests one object per field.
 */
package type;

import com.apollographql.apollo.api.Input;
import com.apollographql.apollo.api.InputFieldMarshaller;
import com.apollographql.apollo.api.InputFieldWriter;
import com.apollographql.apollo.api.InputType;

import java.io.IOException;

import javax.annotation.Nullable;

public final class TableIwateModelFilterInput implements InputType {
    /**
     * Input keeps three states apart: never set (omitted), set to null (written as null) and set
     * to a filter (written as a nested object).
     */
    private final Input<TableIDFilterInput> id;

    private final Input<TableStringFilterInput> endpointArn;

    private final Input<TableStringFilterInput> deviceToken;

    private final Input<TableStringFilterInput> updatedAt;

    TableIwateModelFilterInput(Input<TableIDFilterInput> id, Input<TableStringFilterInput> endpointArn,
            Input<TableStringFilterInput> deviceToken, Input<TableStringFilterInput> updatedAt) {
        this.id = id;
        this.endpointArn = endpointArn;
        this.deviceToken = deviceToken;
        this.updatedAt = updatedAt;
    }

    /**
     * The accessors return only the inner value, so through them a caller cannot tell an unset
     * filter from one set to null.
     */
    public @Nullable TableIDFilterInput id() {
        return this.id.value;
    }

    public @Nullable TableStringFilterInput endpointArn() {
        return this.endpointArn.value;
    }

    public @Nullable TableStringFilterInput deviceToken() {
        return this.deviceToken.value;
    }

    public @Nullable TableStringFilterInput updatedAt() {
        return this.updatedAt.value;
    }

    public static Builder builder() {
        return new Builder();
    }

    @Override
    public InputFieldMarshaller marshaller() {
        return new InputFieldMarshaller() {
            @Override
            public void marshal(InputFieldWriter writer) throws IOException {
                // For a defined field the value is checked first: a non-null filter supplies its
                // marshaller, which writes its own fields inside the nested object, while a null
                // one passes null to writeObject. For example, setting only endpointArn leaves id,
                // deviceToken and updatedAt absent, so only the "endpointArn" key is written.
                if (id.defined) {
                    writer.writeObject("id", id.value != null ? id.value.marshaller() : null);
                }
                if (endpointArn.defined) {
                    writer.writeObject("endpointArn", endpointArn.value != null ? endpointArn.value.marshaller() : null);
                }
                if (deviceToken.defined) {
                    writer.writeObject("deviceToken", deviceToken.value != null ? deviceToken.value.marshaller() : null);
                }
                if (updatedAt.defined) {
                    writer.writeObject("updatedAt", updatedAt.value != null ? updatedAt.value.marshaller() : null);
                }
            }
        };
    }

    public static final class Builder {
        private Input<TableIDFilterInput> id = Input.absent();

        private Input<TableStringFilterInput> endpointArn = Input.absent();

        private Input<TableStringFilterInput> deviceToken = Input.absent();

        private Input<TableStringFilterInput> updatedAt = Input.absent();

        Builder() {
        }

        /**
         * Input.fromNullable marks the field defined whatever the argument, so calling a setter
         * with null differs from not calling it.
         */
        public Builder id(@Nullable TableIDFilterInput id) {
            this.id = Input.fromNullable(id);
            return this;
        }

        public Builder endpointArn(@Nullable TableStringFilterInput endpointArn) {
            this.endpointArn = Input.fromNullable(endpointArn);
            return this;
        }

        public Builder deviceToken(@Nullable TableStringFilterInput deviceToken) {
            this.deviceToken = Input.fromNullable(deviceToken);
            return this;
        }

        public Builder updatedAt(@Nullable TableStringFilterInput updatedAt) {
            this.updatedAt = Input.fromNullable(updatedAt);
            return this;
        }

        /**
         * No checks are made because every field is optional; an untouched builder yields a filter
         * that marshals no keys.
         */
        public TableIwateModelFilterInput build() {
            return new TableIwateModelFilterInput(id, endpointArn, deviceToken, updatedAt);
        }
    }
}
