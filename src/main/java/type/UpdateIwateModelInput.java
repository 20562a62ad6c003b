/*
 * Combines a required id with two optional string fields for a GraphQL update input. The Builder
 * stores the id directly and wraps the optional values in Input. build rejects a null id and
 * otherwise constructs an immutable instance. marshal always writes "id" first, then each optional
 * field only if it was set through the builder.
 */
package type;

import com.apollographql.apollo.api.Input;
import com.apollographql.apollo.api.InputFieldMarshaller;
import com.apollographql.apollo.api.InputFieldWriter;
import com.apollographql.apollo.api.InputType;
import com.apollographql.apollo.api.internal.Utils;

import java.io.IOException;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

public final class UpdateIwateModelInput implements InputType {
    /**
     * Unlike the optional fields, id is a plain String with no absent state, so marshal always
     * writes it.
     */
    private final @Nonnull String id;

    private final Input<String> endpointArn;

    private final Input<String> deviceToken;

    UpdateIwateModelInput(@Nonnull String id, Input<String> endpointArn, Input<String> deviceToken) {
        this.id = id;
        this.endpointArn = endpointArn;
        this.deviceToken = deviceToken;
    }

    public @Nonnull String id() {
        return this.id;
    }

    public @Nullable String endpointArn() {
        return this.endpointArn.value;
    }

    public @Nullable String deviceToken() {
        return this.deviceToken.value;
    }

    public static Builder builder() {
        return new Builder();
    }

    @Override
    public InputFieldMarshaller marshaller() {
        return new InputFieldMarshaller() {
            @Override
            public void marshal(InputFieldWriter writer) throws IOException {
                // Written unconditionally; build has already ensured id is non-null.
                writer.writeString("id", id);
                // A field set with null is still defined and is written as null, while a field
                // never set is left out; for example, builder().id(x).deviceToken(null).build()
                // writes "id" and a null "deviceToken" but no "endpointArn".
                if (endpointArn.defined) {
                    writer.writeString("endpointArn", endpointArn.value);
                }
                if (deviceToken.defined) {
                    writer.writeString("deviceToken", deviceToken.value);
                }
            }
        };
    }

    public static final class Builder {
        private @Nonnull String id;

        private Input<String> endpointArn = Input.absent();

        private Input<String> deviceToken = Input.absent();

        Builder() {
        }

        public Builder id(@Nonnull String id) {
            this.id = id;
            return this;
        }

        public Builder endpointArn(@Nullable String endpointArn) {
            this.endpointArn = Input.fromNullable(endpointArn);
            return this;
        }

        public Builder deviceToken(@Nullable String deviceToken) {
            this.deviceToken = Input.fromNullable(deviceToken);
            return this;
        }

        public UpdateIwateModelInput build() {
            // Throws NullPointerException with "id == null" when id(...) was never called or was
            // given null; the optional fields need no check.
            Utils.checkNotNull(id, "id == null");
            return new UpdateIwateModelInput(id, endpointArn, deviceToken);
        }
    }
}
