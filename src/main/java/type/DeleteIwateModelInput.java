/*
 * Holds the single required id of a GraphQL delete input and marshals it as the string field "id".
 * The Builder collects the id, and build checks that it is not null before constructing the
 * instance, so marshal always writes the key.
 */
package type;

import com.apollographql.apollo.api.InputFieldMarshaller;
import com.apollographql.apollo.api.InputFieldWriter;
import com.apollographql.apollo.api.InputType;
import com.apollographql.apollo.api.internal.Utils;

import java.io.IOException;

import javax.annotation.Nonnull;

public final class DeleteIwateModelInput implements InputType {
    private final @Nonnull String id;

    DeleteIwateModelInput(@Nonnull String id) {
        this.id = id;
    }

    public @Nonnull String id() {
        return this.id;
    }

    public static Builder builder() {
        return new Builder();
    }

    @Override
    public InputFieldMarshaller marshaller() {
        return new InputFieldMarshaller() {
            @Override
            public void marshal(InputFieldWriter writer) throws IOException {
                writer.writeString("id", id);
            }
        };
    }

    public static final class Builder {
        private @Nonnull String id;

        Builder() {
        }

        public Builder id(@Nonnull String id) {
            this.id = id;
            return this;
        }

        public DeleteIwateModelInput build() {
            // id starts null in the Builder, so calling build without id(...), or after id(null),
            // throws NullPointerException here with the message "id == null".
            Utils.checkNotNull(id, "id == null");
            return new DeleteIwateModelInput(id);
        }
    }
}
