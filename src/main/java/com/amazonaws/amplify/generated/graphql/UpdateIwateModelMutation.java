/*
 * Sends a GraphQL mutation that takes one input object and reads back the updated record's
 * __typename, id, endpointArn, deviceToken and updatedAt. The mutation owns a Variables object
 * that keeps the input in an ordered map and writes it under the name "input" for the $input
 * variable in the query document. A response is read by Data.Mapper, which reads the single
 * updateIwateModel object and hands that object to UpdateIwateModel.Mapper, which reads five
 * fields by position. The marshallers write the same fields back in the same order. Data and
 * UpdateIwateModel are immutable and memoize their toString and hashCode.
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

import type.UpdateIwateModelInput;
import type.CustomType;

public final class UpdateIwateModelMutation implements Mutation<UpdateIwateModelMutation.Data, UpdateIwateModelMutation.Data, UpdateIwateModelMutation.Variables> {
    /**
     * The three copies of the document text are identical: this constant, QUERY_DOCUMENT and the
     * string that queryDocument() returns. A change to one must be made to all three and to the
     * operation id.
     */
    public static final String OPERATION_DEFINITION = "mutation UpdateIwateModel($input: UpdateIwateModelInput!) {\n  updateIwateModel(input: $input) {\n    __typename\n    id\n    endpointArn\n    deviceToken\n    updatedAt\n  }\n}";
    public static final String QUERY_DOCUMENT = "mutation UpdateIwateModel($input: UpdateIwateModelInput!) {\n  updateIwateModel(input: $input) {\n    __typename\n    id\n    endpointArn\n    deviceToken\n    updatedAt\n  }\n}";
    /**
     * One shared instance serves every call to name(). The name matches the operation name written
     * in the document.
     */
    private static final OperationName OPERATION_NAME = new OperationName() {
        @Override
        public String name() {
            return "UpdateIwateModel";
        }
    };
    private final Variables variables;

    /**
     * A null input fails here at construction, so variables() never holds a null input.
     */
    public UpdateIwateModelMutation(@Nonnull UpdateIwateModelInput input) {
        Utils.checkNotNull(input, "input == null");
        this.variables = new Variables(input);
    }

    @Override
    public Variables variables() {
        return this.variables;
    }

    @Override
    public ResponseFieldMapper<Data> responseFieldMapper() {
        // Each call returns a new mapper, so a mapper holds no state from earlier responses.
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
        // The SHA-256 of the query document, as for CreateIwateModelMutation.
        return "218897a2c2caaf0a3458ca16eadcec5be5e07448e0c2ac1a67df7d5212421582";
    }

    @Override
    public String queryDocument() {
        return "mutation UpdateIwateModel($input: UpdateIwateModelInput!) {\n  updateIwateModel(input: $input) {\n    __typename\n    id\n    endpointArn\n    deviceToken\n    updatedAt\n  }\n}";
    }

    @Override
    public Data wrapData(Data data) {
        return data;
    }

    public static final class Variables extends Operation.Variables {
        /**
         * The map is transient, so it is skipped by Java serialization. A LinkedHashMap keeps its
         * entries in the order they were put, and this map only ever holds the key "input".
         */
        private final transient Map<String, Object> valueMap = new LinkedHashMap<>();
        @Nonnull
        private final UpdateIwateModelInput input;

        Variables(@Nonnull UpdateIwateModelInput input) {
            this.input = input;
            this.valueMap.put("input", input);
        }

        @Nonnull
        public UpdateIwateModelInput input() {
            return this.input;
        }

        @Override
        public Map<String, Object> valueMap() {
            // Callers get a read-only view. They cannot add or remove variables through it.
            return Collections.unmodifiableMap(this.valueMap);
        }

        @Override
        public InputFieldMarshaller marshaller() {
            return new InputFieldMarshaller() {
                @Override
                public void marshal(InputFieldWriter writer) throws IOException {
                    // The key "input" must match the $input variable in the document. The input's
                    // own marshaller writes its fields inside that object.
                    writer.writeObject("input", Variables.this.input.marshaller());
                }
            };
        }
    }

    public static class Data implements Operation.Data {
        /**
         * There is one top-level field, the object updateIwateModel. Its argument input is bound
         * to the variable named "input", and the true flag marks the field as optional, so a
         * response may carry null for it.
         */
        static final ResponseField[] $responseFields = {ResponseField.forObject("updateIwateModel", "updateIwateModel", new UnmodifiableMapBuilder(1).put("input", new UnmodifiableMapBuilder(2).put("kind", "Variable").put("variableName", "input").build()).build(), true, Collections.emptyList())};
        @Nullable
        final UpdateIwateModel updateIwateModel;
        /**
         * The three memo fields are volatile. $hashCodeMemoized is written after $hashCode, so a
         * thread that sees the flag set also sees the stored hash. Two threads may both compute
         * the value, but they get equal results.
         */
        private volatile String $toString;
        private volatile int $hashCode;
        private volatile boolean $hashCodeMemoized;

        public Data(@Nullable UpdateIwateModel updateIwateModel) {
            this.updateIwateModel = updateIwateModel;
        }

        @Nullable
        public UpdateIwateModel updateIwateModel() {
            return this.updateIwateModel;
        }

        @Override
        public ResponseFieldMarshaller marshaller() {
            return new ResponseFieldMarshaller() {
                @Override
                public void marshal(ResponseWriter writer) {
                    // A null record is written as a null object rather than being skipped.
                    writer.writeObject(Data.$responseFields[0], Data.this.updateIwateModel != null ? Data.this.updateIwateModel.marshaller() : null);
                }
            };
        }

        @Override
        public String toString() {
            if (this.$toString == null) {
                this.$toString = "Data{updateIwateModel=" + this.updateIwateModel + "}";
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
                // Two Data objects are equal when both records are null, or when the records are
                // equal.
                return this.updateIwateModel == null ? data.updateIwateModel == null : this.updateIwateModel.equals(data.updateIwateModel);
            }
            return false;
        }

        @Override
        public int hashCode() {
            if (!this.$hashCodeMemoized) {
                // A null record hashes to 0, so the result is 1000003 ^ 0, which is 1000003.
                this.$hashCode = 1000003 ^ (this.updateIwateModel == null ? 0 : this.updateIwateModel.hashCode());
                this.$hashCodeMemoized = true;
            }
            return this.$hashCode;
        }

        public static final class Mapper implements ResponseFieldMapper<Data> {
            /**
             * The nested mapper is created once and reused for every map call on this mapper.
             */
            final UpdateIwateModel.Mapper updateIwateModelFieldMapper = new UpdateIwateModel.Mapper();

            @Override
            public Data map(ResponseReader reader) {
                // The reader passed to the ObjectReader is positioned on the updateIwateModel
                // object, and the nested mapper builds the record from it.
                return new Data(reader.readObject(Data.$responseFields[0], new ResponseReader.ObjectReader<UpdateIwateModel>() {
                    @Override
                    public UpdateIwateModel read(ResponseReader reader) {
                        return Mapper.this.updateIwateModelFieldMapper.map(reader);
                    }
                }));
            }
        }
    }

    public static class UpdateIwateModel {
        /**
         * The marshaller, the Mapper and the constructor all use these five fields by index, so
         * their order here, the order of the write calls and the order of the constructor
         * arguments must agree. Only __typename and id are required (flag false). The custom
         * scalars ID and AWSDATETIME are taken as String values.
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

        public UpdateIwateModel(@Nonnull String __typename, @Nonnull String id, @Nullable String endpointArn, @Nullable String deviceToken, @Nullable String updatedAt) {
            // A response that lacks __typename or id makes the Mapper throw here instead of
            // building a partial record.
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
                    writer.writeString($responseFields[0], UpdateIwateModel.this.__typename);
                    // The cast to CustomTypeField works only because entries 1 and 4 are built
                    // with forCustomType.
                    writer.writeCustom((ResponseField.CustomTypeField) $responseFields[1], UpdateIwateModel.this.id);
                    writer.writeString($responseFields[2], UpdateIwateModel.this.endpointArn);
                    writer.writeString($responseFields[3], UpdateIwateModel.this.deviceToken);
                    writer.writeCustom((ResponseField.CustomTypeField) $responseFields[4], UpdateIwateModel.this.updatedAt);
                }
            };
        }

        @Override
        public String toString() {
            if (this.$toString == null) {
                this.$toString = "UpdateIwateModel{__typename=" + this.__typename + ", id=" + this.id + ", endpointArn=" + this.endpointArn + ", deviceToken=" + this.deviceToken + ", updatedAt=" + this.updatedAt + "}";
            }
            return this.$toString;
        }

        @Override
        public boolean equals(Object o) {
            if (o == this) {
                return true;
            }
            if (o instanceof UpdateIwateModel) {
                UpdateIwateModel that = (UpdateIwateModel) o;
                // The required fields are compared directly. Each nullable field matches only when
                // both sides are null or both values are equal.
                return this.__typename.equals(that.__typename) && this.id.equals(that.id) && (this.endpointArn == null ? that.endpointArn == null : this.endpointArn.equals(that.endpointArn)) && (this.deviceToken == null ? that.deviceToken == null : this.deviceToken.equals(that.deviceToken)) && (this.updatedAt == null ? that.updatedAt == null : this.updatedAt.equals(that.updatedAt));
            }
            return false;
        }

        @Override
        public int hashCode() {
            if (!this.$hashCodeMemoized) {
                // The hash folds the fields in order: it starts with __typename.hashCode() ^
                // 1000003, then for each next field takes h = (h * 1000003) ^ hash. A null field
                // contributes 0.
                this.$hashCode = ((((((((this.__typename.hashCode() ^ 1000003) * 1000003) ^ this.id.hashCode()) * 1000003) ^ (this.endpointArn == null ? 0 : this.endpointArn.hashCode())) * 1000003) ^ (this.deviceToken == null ? 0 : this.deviceToken.hashCode())) * 1000003) ^ (this.updatedAt == null ? 0 : this.updatedAt.hashCode());
                this.$hashCodeMemoized = true;
            }
            return this.$hashCode;
        }

        public static final class Mapper implements ResponseFieldMapper<UpdateIwateModel> {
            @Override
            public UpdateIwateModel map(ResponseReader reader) {
                // The arguments are read in $responseFields order: typename, id, endpointArn,
                // deviceToken, updatedAt.
                return new UpdateIwateModel(reader.readString($responseFields[0]), reader.readCustomType((ResponseField.CustomTypeField) $responseFields[1]), reader.readString($responseFields[2]), reader.readString($responseFields[3]), reader.readCustomType((ResponseField.CustomTypeField) $responseFields[4]));
            }
        }
    }

    public static final class Builder {
        /**
         * This field is null until input() is called, despite the annotation.
         */
        @Nonnull
        private UpdateIwateModelInput input;

        Builder() {
        }

        public Builder input(@Nonnull UpdateIwateModelInput input) {
            this.input = input;
            return this;
        }

        public UpdateIwateModelMutation build() {
            // Calling build() before input() fails here.
            Utils.checkNotNull(this.input, "input == null");
            return new UpdateIwateModelMutation(this.input);
        }
    }
}
