/*
 * Defines one GraphQL mutation for the Apollo client: it wraps a CreateIwateModelInput as the
 * single variable "input", supplies the operation text, name and id, and maps the server's reply
 * into immutable value objects. An instance comes from the constructor or from Builder, and both
 * reject a null input. When the request is sent, Variables.marshaller writes the input object.
 * When the reply arrives, Data.Mapper reads the createIwateModel object field and hands it to
 * CreateIwateModel.Mapper, which reads five fields by index. Data and CreateIwateModel each
 * compute their toString and hashCode once and then reuse the cached value.
 */
package com.amazonaws.amplify.generated.graphql;

import com.apollographql.apollo.api.InputFieldMarshaller;
import com.apollographql.apollo.api.InputFieldWriter;
import com.apollographql.apollo.api.Mutation;
import com.apollographql.apollo.api.Operation;
import com.apollographql.apollo.api.OperationName;
import com.apollographql.apollo.api.ResponseField;
import com.apollographql.apollo.api.ResponseFieldMapper;
import com.apollographql.apollo.api.ResponseFieldMarshaller;
import com.apollographql.apollo.api.ResponseReader;
import com.apollographql.apollo.api.ResponseWriter;
import com.apollographql.apollo.api.internal.UnmodifiableMapBuilder;
import com.apollographql.apollo.api.internal.Utils;

import java.io.IOException;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

import type.CreateIwateModelInput;
import type.CustomType;

public final class CreateIwateModelMutation implements Mutation<CreateIwateModelMutation.Data, CreateIwateModelMutation.Data, CreateIwateModelMutation.Variables> {
    /**
     * The selection asks for __typename, id, endpointArn, deviceToken and updatedAt, the same five
     * names that CreateIwateModel.$responseFields reads back, so a field added or removed here
     * must also be changed there.
     */
    public static final String OPERATION_DEFINITION = "mutation CreateIwateModel($input: CreateIwateModelInput!) {\n  createIwateModel(input: $input) {\n    __typename\n    id\n    endpointArn\n    deviceToken\n    updatedAt\n  }\n}";
    /**
     * Holds the same text as OPERATION_DEFINITION, and queryDocument() returns a third copy of it,
     * so any edit to the query has to be made in all three places.
     */
    public static final String QUERY_DOCUMENT = "mutation CreateIwateModel($input: CreateIwateModelInput!) {\n  createIwateModel(input: $input) {\n    __typename\n    id\n    endpointArn\n    deviceToken\n    updatedAt\n  }\n}";
    /**
     * One shared instance serves every mutation object, so name() always reports
     * "CreateIwateModel" whatever the variables are.
     */
    private static final OperationName OPERATION_NAME = new OperationName() {
        @Override
        public String name() {
            return "CreateIwateModel";
        }
    };
    private final Variables variables;

    /**
     * The null check runs before Variables is built, so a missing input fails here with "input ==
     * null" instead of later, while the request is being marshalled.
     */
    public CreateIwateModelMutation(@Nonnull CreateIwateModelInput input) {
        Utils.checkNotNull(input, "input == null");
        this.variables = new Variables(input);
    }

    @Override
    public Variables variables() {
        return this.variables;
    }

    @Override
    public ResponseFieldMapper<Data> responseFieldMapper() {
        // A new mapper is returned on each call; it keeps only a nested CreateIwateModel.Mapper
        // and no state from one reply to the next.
        return new Data.Mapper();
    }

    public static Builder builder() {
        return new Builder();
    }

    @Override
    public OperationName name() {
        return OPERATION_NAME;
    }

    @Override
    public String operationId() {
        // The same fixed identifier string is returned for every instance and does not depend on
        // the variables.
        return "b6d9483d6db5d90ab450967a8faa424daecef27b6196e97f8f17f1ee3df84dc0";
    }

    @Override
    public String queryDocument() {
        return "mutation CreateIwateModel($input: CreateIwateModelInput!) {\n  createIwateModel(input: $input) {\n    __typename\n    id\n    endpointArn\n    deviceToken\n    updatedAt\n  }\n}";
    }

    @Override
    public Data wrapData(Data data) {
        return data;
    }

    public static final class Variables extends Operation.Variables {
        /**
         * Marked transient, so Java serialization skips it; the insertion-ordered map holds
         * exactly one entry, "input", which the constructor adds.
         */
        private final transient Map<String, Object> valueMap = new LinkedHashMap<>();
        @Nonnull
        private final CreateIwateModelInput input;

        Variables(@Nonnull CreateIwateModelInput input) {
            this.input = input;
            this.valueMap.put("input", input);
        }

        @Nonnull
        public CreateIwateModelInput input() {
            return this.input;
        }

        @Override
        public Map<String, Object> valueMap() {
            // Callers get a read-only view of the live map and cannot add or remove variables
            // through it.
            return Collections.unmodifiableMap(this.valueMap);
        }

        @Override
        public InputFieldMarshaller marshaller() {
            return new InputFieldMarshaller() {
                @Override
                public void marshal(InputFieldWriter writer) throws IOException {
                    // The input's own marshaller does the writing, and its result is nested under
                    // the name "input", which the query declares as $input.
                    writer.writeObject("input", Variables.this.input.marshaller());
                }
            };
        }
    }

    public static class Data implements Operation.Data {
        /**
         * There is one descriptor: the nullable object field createIwateModel, whose argument
         * "input" is a variable reference (kind "Variable", variableName "input") rather than a
         * literal, so its value comes from Variables.
         */
        static final ResponseField[] $responseFields = {ResponseField.forObject("createIwateModel", "createIwateModel", new UnmodifiableMapBuilder(1).put("input", new UnmodifiableMapBuilder(2).put("kind", "Variable").put("variableName", "input").build()).build(), true, Collections.emptyList())};
        @Nullable
        final CreateIwateModel createIwateModel;
        /**
         * These three fields cache toString and hashCode and are volatile so other threads see the
         * cached values; the data fields are final, so two threads that race only compute the same
         * value twice.
         */
        private volatile String $toString;
        private volatile int $hashCode;
        private volatile boolean $hashCodeMemoized;

        public Data(@Nullable CreateIwateModel createIwateModel) {
            this.createIwateModel = createIwateModel;
        }

        @Nullable
        public CreateIwateModel createIwateModel() {
            return this.createIwateModel;
        }

        @Override
        public ResponseFieldMarshaller marshaller() {
            return new ResponseFieldMarshaller() {
                @Override
                public void marshal(ResponseWriter writer) {
                    // A null result is written as null, so marshaller() is only called on an
                    // object that is present.
                    writer.writeObject(Data.$responseFields[0], Data.this.createIwateModel != null ? Data.this.createIwateModel.marshaller() : null);
                }
            };
        }

        @Override
        public String toString() {
            if (this.$toString == null) {
                this.$toString = "Data{createIwateModel=" + this.createIwateModel + "}";
            }
            return this.$toString;
        }

        @Override
        public boolean equals(Object o) {
            if (o == this) {
                return true;
            }
            if (o instanceof Data) {
                Data data = (Data) o;
                // Two Data objects are equal when both results are null or when the results are
                // equal.
                return this.createIwateModel == null ? data.createIwateModel == null : this.createIwateModel.equals(data.createIwateModel);
            }
            return false;
        }

        @Override
        public int hashCode() {
            if (!this.$hashCodeMemoized) {
                // With a null result the hash is 1000003 ^ 0, which is 1000003.
                this.$hashCode = 1000003 ^ (this.createIwateModel == null ? 0 : this.createIwateModel.hashCode());
                this.$hashCodeMemoized = true;
            }
            return this.$hashCode;
        }

        public static final class Mapper implements ResponseFieldMapper<Data> {
            final CreateIwateModel.Mapper createIwateModelFieldMapper = new CreateIwateModel.Mapper();

            @Override
            public Data map(ResponseReader reader) {
                // The nested reader is passed as a callback, so CreateIwateModel.Mapper only reads
                // the sub-object under createIwateModel and never the top-level fields.
                return new Data(reader.readObject(Data.$responseFields[0], new ResponseReader.ObjectReader<CreateIwateModel>() {
                    @Override
                    public CreateIwateModel read(ResponseReader reader) {
                        return Mapper.this.createIwateModelFieldMapper.map(reader);
                    }
                }));
            }
        }
    }

    public static class CreateIwateModel {
        /**
         * Order matters: marshaller and Mapper reach these entries by index 0 to 4. id and
         * updatedAt are custom scalars (ID and AWSDATETIME) held as String, and only __typename
         * and id are marked non-nullable (false).
         */
        static final ResponseField[] $responseFields = {ResponseField.forString("__typename", "__typename", null, false, Collections.emptyList()), ResponseField.forCustomType("id", "id", null, false, CustomType.ID, Collections.emptyList()), ResponseField.forString("endpointArn", "endpointArn", null, true, Collections.emptyList()), ResponseField.forString("deviceToken", "deviceToken", null, true, Collections.emptyList()), ResponseField.forCustomType("updatedAt", "updatedAt", null, true, CustomType.AWSDATETIME, Collections.emptyList())};
        @Nonnull
        final String __typename;
        @Nonnull
        final String id;
        @Nullable
        final String endpointArn;
        @Nullable
        final String deviceToken;
        @Nullable
        final String updatedAt;
        private volatile String $toString;
        private volatile int $hashCode;
        private volatile boolean $hashCodeMemoized;

        public CreateIwateModel(@Nonnull String __typename, @Nonnull String id, @Nullable String endpointArn, @Nullable String deviceToken, @Nullable String updatedAt) {
            // __typename and id are required, so a null from the reply throws here; that is what
            // lets equals and hashCode use them without null checks.
            this.__typename = Utils.checkNotNull(__typename, "__typename == null");
            this.id = Utils.checkNotNull(id, "id == null");
            this.endpointArn = endpointArn;
            this.deviceToken = deviceToken;
            this.updatedAt = updatedAt;
        }

        @Nonnull
        public String __typename() {
            return this.__typename;
        }

        @Nonnull
        public String id() {
            return this.id;
        }

        @Nullable
        public String endpointArn() {
            return this.endpointArn;
        }

        @Nullable
        public String deviceToken() {
            return this.deviceToken;
        }

        @Nullable
        public String updatedAt() {
            return this.updatedAt;
        }

        public ResponseFieldMarshaller marshaller() {
            return new ResponseFieldMarshaller() {
                @Override
                public void marshal(ResponseWriter writer) {
                    writer.writeString($responseFields[0], CreateIwateModel.this.__typename);
                    // The cast is needed because writeCustom takes a CustomTypeField, so index 1
                    // (and index 4 below) must stay forCustomType entries.
                    writer.writeCustom((ResponseField.CustomTypeField) $responseFields[1], CreateIwateModel.this.id);
                    writer.writeString($responseFields[2], CreateIwateModel.this.endpointArn);
                    writer.writeString($responseFields[3], CreateIwateModel.this.deviceToken);
                    writer.writeCustom((ResponseField.CustomTypeField) $responseFields[4], CreateIwateModel.this.updatedAt);
                }
            };
        }

        @Override
        public String toString() {
            if (this.$toString == null) {
                this.$toString = "CreateIwateModel{__typename=" + this.__typename + ", id=" + this.id + ", endpointArn=" + this.endpointArn + ", deviceToken=" + this.deviceToken + ", updatedAt=" + this.updatedAt + "}";
            }
            return this.$toString;
        }

        @Override
        public boolean equals(Object o) {
            if (o == this) {
                return true;
            }
            if (o instanceof CreateIwateModel) {
                CreateIwateModel that = (CreateIwateModel) o;
                // The required fields are compared directly, and each optional field counts as
                // equal when both sides are null or when they are equal.
                return this.__typename.equals(that.__typename) && this.id.equals(that.id) && (this.endpointArn == null ? that.endpointArn == null : this.endpointArn.equals(that.endpointArn)) && (this.deviceToken == null ? that.deviceToken == null : this.deviceToken.equals(that.deviceToken)) && (this.updatedAt == null ? that.updatedAt == null : this.updatedAt.equals(that.updatedAt));
            }
            return false;
        }

        @Override
        public int hashCode() {
            if (!this.$hashCodeMemoized) {
                // Each field's hash is XORed into the running value, which is multiplied by
                // 1000003 between fields, so field order changes the result and a null optional
                // field adds 0.
                this.$hashCode = ((((((((this.__typename.hashCode() ^ 1000003) * 1000003) ^ this.id.hashCode()) * 1000003) ^ (this.endpointArn == null ? 0 : this.endpointArn.hashCode())) * 1000003) ^ (this.deviceToken == null ? 0 : this.deviceToken.hashCode())) * 1000003) ^ (this.updatedAt == null ? 0 : this.updatedAt.hashCode());
                this.$hashCodeMemoized = true;
            }
            return this.$hashCode;
        }

        public static final class Mapper implements ResponseFieldMapper<CreateIwateModel> {
            @Override
            public CreateIwateModel map(ResponseReader reader) {
                // The constructor arguments follow descriptor indices 0 to 4, so any reordering of
                // $responseFields has to be repeated here.
                return new CreateIwateModel(reader.readString($responseFields[0]), reader.readCustomType((ResponseField.CustomTypeField) $responseFields[1]), reader.readString($responseFields[2]), reader.readString($responseFields[3]), reader.readCustomType((ResponseField.CustomTypeField) $responseFields[4]));
            }
        }
    }

    public static final class Builder {
        /**
         * The annotation is not enforced while building; the field stays null until input() is
         * called.
         */
        @Nonnull
        private CreateIwateModelInput input;

        Builder() {
        }

        public Builder input(@Nonnull CreateIwateModelInput input) {
            this.input = input;
            return this;
        }

        public CreateIwateModelMutation build() {
            // A Builder on which input() was never called fails here, before the constructor runs
            // its own check again.
            Utils.checkNotNull(this.input, "input == null");
            return new CreateIwateModelMutation(this.input);
        }
    }
}
