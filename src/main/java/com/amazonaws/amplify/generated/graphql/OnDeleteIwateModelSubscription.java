/*
 * Defines a GraphQL subscription that listens for deletions of one record type and parses each
 * pushed event into Java objects for the Apollo runtime. The constructor or the Builder captures
 * four optional filter values into a Variables object, whose marshaller and valueMap supply the
 * arguments sent with QUERY_DOCUMENT. Each incoming payload goes to Data.Mapper, which hands the
 * nested object to OnDeleteIwateModel.Mapper; that mapper reads the fields by their index in
 * $responseFields. The resulting value objects are immutable and build their toString and hashCode
 * lazily, caching them in volatile fields.
 */
package com.amazonaws.amplify.generated.graphql;

import com.apollographql.apollo.api.InputFieldMarshaller;
import com.apollographql.apollo.api.InputFieldWriter;
import com.apollographql.apollo.api.Operation;
import com.apollographql.apollo.api.OperationName;
import com.apollographql.apollo.api.ResponseField;
import com.apollographql.apollo.api.ResponseFieldMapper;
import com.apollographql.apollo.api.ResponseFieldMarshaller;
import com.apollographql.apollo.api.ResponseReader;
import com.apollographql.apollo.api.ResponseWriter;
import com.apollographql.apollo.api.Subscription;
import com.apollographql.apollo.api.internal.UnmodifiableMapBuilder;
import com.apollographql.apollo.api.internal.Utils;

import java.io.IOException;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

import type.CustomType;

/**
 * Data is used as both the raw and the wrapped result type, so wrapData can return its argument
 * unchanged.
 */
@SuppressWarnings("all")
public final class OnDeleteIwateModelSubscription implements Subscription<OnDeleteIwateModelSubscription.Data, OnDeleteIwateModelSubscription.Data, OnDeleteIwateModelSubscription.Variables> {
  /**
   * OPERATION_DEFINITION and QUERY_DOCUMENT hold identical text, but queryDocument returns only
   * QUERY_DOCUMENT; none of the four $-variables ends in "!", so each one is optional.
   */
  public static final String OPERATION_DEFINITION = "subscription OnDeleteIwateModel($id: ID, $endpointArn: String, $deviceToken: String, $updatedAt: AWSDateTime) {\n"
      + "  onDeleteIwateModel(id: $id, endpointArn: $endpointArn, deviceToken: $deviceToken, updatedAt: $updatedAt) {\n"
      + "    __typename\n"
      + "    id\n"
      + "    endpointArn\n"
      + "    deviceToken\n"
      + "    updatedAt\n"
      + "  }\n"
      + "}";

  public static final String QUERY_DOCUMENT = "subscription OnDeleteIwateModel($id: ID, $endpointArn: String, $deviceToken: String, $updatedAt: AWSDateTime) {\n"
      + "  onDeleteIwateModel(id: $id, endpointArn: $endpointArn, deviceToken: $deviceToken, updatedAt: $updatedAt) {\n"
      + "    __typename\n"
      + "    id\n"
      + "    endpointArn\n"
      + "    deviceToken\n"
      + "    updatedAt\n"
      + "  }\n"
      + "}";

  /**
   * One shared instance serves every call to name(), and its value matches the operation name
   * written in the document.
   */
  private static final OperationName OPERATION_NAME = new OperationName() {
    @Override
    public String name() {
      return "OnDeleteIwateModel";
    }
  };

  /**
   * Set once in the constructor and never replaced, so variables() returns the same object on
   * every call.
   */
  private final OnDeleteIwateModelSubscription.Variables variables;

  /**
   * Any argument may be null; the nulls are passed on unchanged and stored as entries in the
   * Variables value map.
   */
  public OnDeleteIwateModelSubscription(@Nullable String id, @Nullable String endpointArn,
      @Nullable String deviceToken, @Nullable String updatedAt) {
    variables = new OnDeleteIwateModelSubscription.Variables(id, endpointArn, deviceToken, updatedAt);
  }

  @Override
  public String operationId() {
    // The returned constant is fixed and does not depend on the variables.
    return "93b28303959f0697617b3f1f151a38b968fcb45380f64e00bbac47d6df545472";
  }

  @Override
  public String queryDocument() {
    return QUERY_DOCUMENT;
  }

  @Override
  public OnDeleteIwateModelSubscription.Variables variables() {
    return variables;
  }

  @Override
  public ResponseFieldMapper<OnDeleteIwateModelSubscription.Data> responseFieldMapper() {
    // Returns a new mapper on each call; the mapper keeps only its nested field mapper and no
    // per-parse state.
    return new OnDeleteIwateModelSubscription.Data.Mapper();
  }

  @Override
  public OnDeleteIwateModelSubscription.Data wrapData(OnDeleteIwateModelSubscription.Data data) {
    return data;
  }

  public static Builder builder() {
    return new Builder();
  }

  @Override
  public OperationName name() {
    return OPERATION_NAME;
  }

  /**
   * Immutable value holding the fields of one deleted record as carried in a subscription event.
   */
  public static class OnDeleteIwateModel {
    /**
     * The marshaller and the Mapper address these entries by position 0 to 4, so reordering them
     * means updating both; __typename and id are declared non-optional, the rest optional, and the
     * custom scalars id and updatedAt are carried as String.
     */
    static final ResponseField[] $responseFields = {
      ResponseField.forString("__typename", "__typename", null, false, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forCustomType("id", "id", null, false, CustomType.ID, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forString("endpointArn", "endpointArn", null, true, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forString("deviceToken", "deviceToken", null, true, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forCustomType("updatedAt", "updatedAt", null, true, CustomType.AWSDATETIME, Collections.<ResponseField.Condition>emptyList())
    };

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

    /**
     * The three cache fields are volatile so a value computed on one thread is seen by others; a
     * race only recomputes the same value, because the data fields are final.
     */
    private volatile String $toString;

    private volatile int $hashCode;

    /**
     * A separate flag is needed because a computed hash can legitimately be 0, so 0 in $hashCode
     * cannot mean "not yet computed".
     */
    private volatile boolean $hashCodeMemoized;

    public OnDeleteIwateModel(@Nonnull String __typename, @Nonnull String id,
        @Nullable String endpointArn, @Nullable String deviceToken, @Nullable String updatedAt) {
      // Fails fast with the given message when a non-optional field is null, so the accessors and
      // equals can rely on __typename and id being set.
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

    /**
     * Fields are written in $responseFields order; the id and updatedAt entries are cast to
     * CustomTypeField because they were declared with forCustomType.
     */
    public ResponseFieldMarshaller marshaller() {
      return new ResponseFieldMarshaller() {
        @Override
        public void marshal(ResponseWriter writer) {
          writer.writeString($responseFields[0], __typename);
          writer.writeCustom((ResponseField.CustomTypeField) $responseFields[1], id);
          writer.writeString($responseFields[2], endpointArn);
          writer.writeString($responseFields[3], deviceToken);
          writer.writeCustom((ResponseField.CustomTypeField) $responseFields[4], updatedAt);
        }
      };
    }

    @Override
    public String toString() {
      // The first call builds the string and later calls reuse it; concatenating a null field
      // prints the text "null".
      if ($toString == null) {
        $toString = "OnDeleteIwateModel{"
          + "__typename=" + __typename + ", "
          + "id=" + id + ", "
          + "endpointArn=" + endpointArn + ", "
          + "deviceToken=" + deviceToken + ", "
          + "updatedAt=" + updatedAt
          + "}";
      }
      return $toString;
    }

    @Override
    public boolean equals(Object o) {
      if (o == this) {
        return true;
      }
      if (o instanceof OnDeleteIwateModel) {
        OnDeleteIwateModel that = (OnDeleteIwateModel) o;
        // __typename and id are compared directly because the constructor guarantees they are
        // non-null, while the optional fields use null-safe comparison, treating two nulls as
        // equal.
        return this.__typename.equals(that.__typename)
         && this.id.equals(that.id)
         && ((this.endpointArn == null) ? (that.endpointArn == null) : this.endpointArn.equals(that.endpointArn))
         && ((this.deviceToken == null) ? (that.deviceToken == null) : this.deviceToken.equals(that.deviceToken))
         && ((this.updatedAt == null) ? (that.updatedAt == null) : this.updatedAt.equals(that.updatedAt));
      }
      return false;
    }

    @Override
    public int hashCode() {
      if (!$hashCodeMemoized) {
        // Each field folds in as h = (h * 1000003) ^ fieldHash, with null counting as 0; the first
        // step turns 1 into 1000003 before XOR with the __typename hash, and later multiplications
        // wrap on int overflow.
        int h = 1;
        h *= 1000003;
        h ^= __typename.hashCode();
        h *= 1000003;
        h ^= id.hashCode();
        h *= 1000003;
        h ^= (endpointArn == null) ? 0 : endpointArn.hashCode();
        h *= 1000003;
        h ^= (deviceToken == null) ? 0 : deviceToken.hashCode();
        h *= 1000003;
        h ^= (updatedAt == null) ? 0 : updatedAt.hashCode();
        $hashCode = h;
        $hashCodeMemoized = true;
      }
      return $hashCode;
    }

    /**
     * Reads each field by its index, using readString for plain strings and readCustomType for the
     * custom scalars.
     */
    public static final class Mapper implements ResponseFieldMapper<OnDeleteIwateModel> {
      @Override
      public OnDeleteIwateModel map(ResponseReader reader) {
        final String __typename = reader.readString($responseFields[0]);
        final String id = reader.readCustomType((ResponseField.CustomTypeField) $responseFields[1]);
        final String endpointArn = reader.readString($responseFields[2]);
        final String deviceToken = reader.readString($responseFields[3]);
        final String updatedAt = reader.readCustomType((ResponseField.CustomTypeField) $responseFields[4]);
        // If the payload lacks __typename or id, this constructor throws instead of returning a
        // partial object.
        return new OnDeleteIwateModel(__typename, id, endpointArn, deviceToken, updatedAt);
      }
    }
  }

  /**
   * Root of a subscription payload, holding the single onDeleteIwateModel object.
   */
  public static class Data implements Operation.Data {
    /**
     * Each argument of the object field maps to a Variable reference named after the operation
     * variable, and the field is marked optional, so an event may carry no object.
     */
    static final ResponseField[] $responseFields = {
      ResponseField.forObject("onDeleteIwateModel", "onDeleteIwateModel", new UnmodifiableMapBuilder<String, Object>(4)
        .put("endpointArn", new UnmodifiableMapBuilder<String, Object>(2)
          .put("kind", "Variable")
          .put("variableName", "endpointArn")
          .build())
        .put("id", new UnmodifiableMapBuilder<String, Object>(2)
          .put("kind", "Variable")
          .put("variableName", "id")
          .build())
        .put("deviceToken", new UnmodifiableMapBuilder<String, Object>(2)
          .put("kind", "Variable")
          .put("variableName", "deviceToken")
          .build())
        .put("updatedAt", new UnmodifiableMapBuilder<String, Object>(2)
          .put("kind", "Variable")
          .put("variableName", "updatedAt")
          .build())
        .build(), true, Collections.<ResponseField.Condition>emptyList())
    };

    @Nullable
    final OnDeleteIwateModel onDeleteIwateModel;

    private volatile String $toString;

    private volatile int $hashCode;

    private volatile boolean $hashCodeMemoized;

    public Data(@Nullable OnDeleteIwateModel onDeleteIwateModel) {
      this.onDeleteIwateModel = onDeleteIwateModel;
    }

    @Nullable
    public OnDeleteIwateModel onDeleteIwateModel() {
      return this.onDeleteIwateModel;
    }

    @Override
    public ResponseFieldMarshaller marshaller() {
      return new ResponseFieldMarshaller() {
        @Override
        public void marshal(ResponseWriter writer) {
          // When the nested object is null, null is written in place of its marshaller.
          writer.writeObject($responseFields[0], onDeleteIwateModel != null ? onDeleteIwateModel.marshaller() : null);
        }
      };
    }

    @Override
    public String toString() {
      if ($toString == null) {
        $toString = "Data{"
          + "onDeleteIwateModel=" + onDeleteIwateModel
          + "}";
      }
      return $toString;
    }

    @Override
    public boolean equals(Object o) {
      if (o == this) {
        return true;
      }
      if (o instanceof Data) {
        Data that = (Data) o;
        return ((this.onDeleteIwateModel == null) ? (that.onDeleteIwateModel == null) : this.onDeleteIwateModel.equals(that.onDeleteIwateModel));
      }
      return false;
    }

    @Override
    public int hashCode() {
      if (!$hashCodeMemoized) {
        int h = 1;
        h *= 1000003;
        // With a null nested object the hash is 1 * 1000003 ^ 0 = 1000003; otherwise it is 1000003
        // XOR the nested hash.
        h ^= (onDeleteIwateModel == null) ? 0 : onDeleteIwateModel.hashCode();
        $hashCode = h;
        $hashCodeMemoized = true;
      }
      return $hashCode;
    }

    public static final class Mapper implements ResponseFieldMapper<OnDeleteIwateModelSubscription.Data> {
      /**
       * Created once per Data.Mapper and reused for each nested object read.
       */
      final OnDeleteIwateModel.Mapper onDeleteIwateModelFieldMapper = new OnDeleteIwateModel.Mapper();

      @Override
      public OnDeleteIwateModelSubscription.Data map(ResponseReader reader) {
        // The anonymous ObjectReader hands nested parsing to onDeleteIwateModelFieldMapper,
        // keeping field-level logic in OnDeleteIwateModel.Mapper.
        final OnDeleteIwateModel onDeleteIwateModel = reader.readObject($responseFields[0], new ResponseReader.ObjectReader<OnDeleteIwateModel>() {
          @Override
          public OnDeleteIwateModel read(ResponseReader reader) {
            return onDeleteIwateModelFieldMapper.map(reader);
          }
        });
        return new OnDeleteIwateModelSubscription.Data(onDeleteIwateModel);
      }
    }
  }

  /**
   * Keeps each value both in its own field and in an insertion-ordered map for valueMap().
   */
  public static final class Variables extends Operation.Variables {
    @Nullable
    private final String id;

    @Nullable
    private final String endpointArn;

    @Nullable
    private final String deviceToken;

    @Nullable
    private final String updatedAt;

    /**
     * Marked transient, so Java serialization skips it; LinkedHashMap keeps the order id,
     * endpointArn, deviceToken, updatedAt.
     */
    private final transient Map<String, Object> valueMap = new LinkedHashMap<>();

    Variables(@Nullable String id, @Nullable String endpointArn, @Nullable String deviceToken,
        @Nullable String updatedAt) {
      this.id = id;
      this.endpointArn = endpointArn;
      this.deviceToken = deviceToken;
      this.updatedAt = updatedAt;
      // Null values are stored too, so the map has four keys even when every argument is null.
      this.valueMap.put("id", id);
      this.valueMap.put("endpointArn", endpointArn);
      this.valueMap.put("deviceToken", deviceToken);
      this.valueMap.put("updatedAt", updatedAt);
    }

    @Nullable
    public String id() {
      return id;
    }

    @Nullable
    public String endpointArn() {
      return endpointArn;
    }

    @Nullable
    public String deviceToken() {
      return deviceToken;
    }

    @Nullable
    public String updatedAt() {
      return updatedAt;
    }

    @Override
    public Map<String, Object> valueMap() {
      // Returns a read-only view over the internal map, not a copy.
      return Collections.unmodifiableMap(valueMap);
    }

    @Override
    public InputFieldMarshaller marshaller() {
      return new InputFieldMarshaller() {
        @Override
        public void marshal(InputFieldWriter writer) throws IOException {
          // Every variable is handed to the writer, nulls included, and all of them go through
          // writeString, even updatedAt, which the document types as AWSDateTime.
          writer.writeString("id", id);
          writer.writeString("endpointArn", endpointArn);
          writer.writeString("deviceToken", deviceToken);
          writer.writeString("updatedAt", updatedAt);
        }
      };
    }
  }

  /**
   * Mutable collector whose setters return this for chaining; any field left unset stays null.
   */
  public static final class Builder {
    @Nullable
    private String id;

    @Nullable
    private String endpointArn;

    @Nullable
    private String deviceToken;

    @Nullable
    private String updatedAt;

    /**
     * Package-private, so code outside this package obtains a Builder through builder().
     */
    Builder() {
    }

    public Builder id(@Nullable String id) {
      this.id = id;
      return this;
    }

    public Builder endpointArn(@Nullable String endpointArn) {
      this.endpointArn = endpointArn;
      return this;
    }

    public Builder deviceToken(@Nullable String deviceToken) {
      this.deviceToken = deviceToken;
      return this;
    }

    public Builder updatedAt(@Nullable String updatedAt) {
      this.updatedAt = updatedAt;
      return this;
    }

    /**
     * Each call creates a new subscription from the current values, so one builder can produce
     * several subscriptions, and later setter calls do not affect subscriptions already built.
     */
    public OnDeleteIwateModelSubscription build() {
      return new OnDeleteIwateModelSubscription(id, endpointArn, deviceToken, updatedAt);
    }
  }
}
