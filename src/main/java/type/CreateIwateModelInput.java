/*
 * Carries the two optional string fields of a GraphQL create input and writes them into a request
 * through its marshaller. Values are set through Builder, which wraps each in an Input. build
 * hands those wrappers to an immutable instance, and marshal later writes only the fields whose
 * Input is defined.
 */
package type;

import com.apollographql.apollo.api.Input;
import com.apollographql.apollo.api.InputFieldMarshaller;
import com.apollographql.apollo.api.InputFieldWriter;
import com.apollographql.apollo.api.InputType;

import java.io.IOException;

import javax.annotation.Nullable;

public final class CreateIwateModelInput implements InputType {
    private final Input<String> endpointArn;

    private final Input<String> deviceToken;

    CreateIwateModelInput(Input<String> endpointArn, Input<String> deviceToken) {
        this.endpointArn = endpointArn;
        this.deviceToken = deviceToken;
    }

    /**
     * Returns the wrapped value, which is null both when the field was never set and when it was
     * set to null; the Input itself keeps that difference for marshalling.
     */
    @Nullable public String endpointArn() {
        return this.endpointArn.value;
    }

    @Nullable public String deviceToken() {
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
                // A defined field is written even if its value is null, so setting null explicitly
                // sends a null for that key, while an absent field leaves the key out.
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
        /**
         * Starts absent, so a field whose setter is never called is omitted from the marshalled
         * input.
         */
        private Input<String> endpointArn = Input.absent();

        private Input<String> deviceToken = Input.absent();

        Builder() {
        }

        public Builder endpointArn(@Nullable String endpointArn) {
            this.endpointArn = Input.fromNullable(endpointArn);
            return this;
        }

        public Builder deviceToken(@Nullable String deviceToken) {
            this.deviceToken = Input.fromNullable(deviceToken);
            return this;
        }

        public CreateIwateModelInput build() {
            return new CreateIwateModelInput(endpointArn, deviceToken);
        }
    }
}
