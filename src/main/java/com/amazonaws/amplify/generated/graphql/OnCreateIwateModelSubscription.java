/*
 * Defines a GraphQL subscription to onCreateIwateModel events. A Builder or the constructor
 * collects four optional filter arguments into one immutable Variables object. Variables exposes
 * those arguments as an ordered map and also writes them through an InputFieldMarshaller. When a
 * payload arrives, Data.Mapper reads the single root field and hands it to
 * OnCreateIwateModel.Mapper, which reads five fields by their position in that class's
 * $responseFields array. The marshallers write the same fields back using the same arrays, so the
 * array order, the selection set in the query text and the read/write code must stay in step.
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

public final class OnCreateIwateModelSubscription implements Subscription<OnCreateIwateModelSubscription.Data, OnCreateIwateModelSubscription.Data, OnCreateIwateModelSubscription.Variables> {
  public static final String OPERATION_DEFINITION = "subscription OnCreateIwateModel($id: ID, $endpointArn: String, $deviceToken: String, $updatedAt: AWSDateTime) {\n"
      + "  onCreateIwateModel(id: $id, endpointArn: $endpointArn, deviceToken: $deviceToken, updatedAt: $updatedAt) {\n"
      + "    __typename\n"
      + "    id\n"
      + "    endpointArn\n"
      + "    deviceToken\n"
      + "    updatedAt\n"
      + "  }\n"
      + "}";

  /**
   * queryDocument returns this text. Its selection set names the same five fields, in the same
   * order, that OnCreateIwateModel.$responseFields describes.
   */
  public static final String QUERY_DOCUMENT = "subscription OnCreateIwateModel($id: ID, $endpointArn: String, $deviceToken: String, $updatedAt: AWSDateTime) {\n"
      + "  onCreateIwateModel(id: $id, endpointArn: $endpointArn, deviceToken: $deviceToken, updatedAt: $updatedAt) {\n"
      + "    __typename\n"
      + "    id\n"
      + "    endpointArn\n"
      + "    deviceToken\n"
      + "    updatedAt\n"
      + "  }\n"
      + "}";

  /**
   * One shared instance, returned by name() for every subscription object.
   */
  private static final OperationName OPERATION_NAME = new OperationName() {
    @Override
    public String name() {
      return "OnCreateIwateModel";
    }
  };

  /**
   * Set once in the constructor, so every call to variables() returns this same object.
   */
  private final Variables variables;

  /**
   * Any of the four arguments may be null. A null argument is still stored in Variables as a null
   * entry rather than dropped.
   */
  public OnCreateIwateModelSubscription(@Nullable String id, @Nullable String endpointArn,
      @Nullable String deviceToken, @Nullable String updatedAt) {
    this.variables = new Variables(id, endpointArn, deviceToken, updatedAt);
  }

  @Override
  public String operationId() {
    // A fixed identifier that is the same whatever variables the instance holds; nothing here
    // computes it at runtime.
    return "00a2d18d0907f21f0161964ee25d8c2c44b844ea86ff0abc6f11475037d519c8";
  }

  @Override
  public String queryDocument() {
    return QUERY_DOCUMENT;
  }

  @Override
  public OnCreateIwateModelSubscription.Variables variables() {
    return variables;
  }

  @Override
  public ResponseFieldMapper<Data> responseFieldMapper() {
    // Each call returns a new Data.Mapper, so callers never share a mapper instance.
    return new Data.Mapper();
  }

  @Override
  public OnCreateIwateModelSubscription.Data wrapData(OnCreateIwateModelSubscription.Data data) {
    // Data serves as both the parsed type and the wrapped type, so no conversion takes place.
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
   * Fields left unset stay null. build() can be called repeatedly, and each call yields a new
   * subscription built from the current values.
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
     * Package-private, so outside code obtains a Builder through builder().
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

    /**
     * Stored as a raw String. Nothing here parses or checks the AWSDateTime format.
     */
    public Builder updatedAt(@Nullable String updatedAt) {
      this.updatedAt = updatedAt;
      return this;
    }

    public OnCreateIwateModelSubscription build() {
      // Arguments are passed by position in the order id, endpointArn, deviceToken, updatedAt.
      // Swapping two of them would silently mix up the filters, because all four are Strings.
      return new OnCreateIwateModelSubscription(id, endpointArn, deviceToken, updatedAt);
    }
  }

  public static final class Variables extends Operation.Variables {
    /**
     * Marked transient, so Java serialization leaves it out. LinkedHashMap keeps insertion order,
     * so valueMap() iterates id, endpointArn, deviceToken, updatedAt.
     */
    private final transient Map<String, Object> valueMap = new LinkedHashMap<>();

    @Nullable
    private final String id;

    @Nullable
    private final String endpointArn;

    @Nullable
    private final String deviceToken;

    @Nullable
    private final String updatedAt;

    Variables(@Nullable String id, @Nullable String endpointArn, @Nullable String deviceToken,
        @Nullable String updatedAt) {
      this.id = id;
      this.endpointArn = endpointArn;
      this.deviceToken = deviceToken;
      this.updatedAt = updatedAt;
      // Every key is put even when its value is null, so the map always has exactly four entries.
      // For example, new Variables(null, "x", null, null) gives {id=null, endpointArn=x,
      // deviceToken=null, updatedAt=null}.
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
      // Callers get a read-only view, so they cannot alter the variables that were captured at
      // construction.
      return Collections.unmodifiableMap(valueMap);
    }

    @Override
    public InputFieldMarshaller marshaller() {
      // A new marshaller on each call, reading this instance's final fields. It writes all four
      // arguments, nulls included, in the same order as the map.
      return new InputFieldMarshaller() {
        @Override
        public void marshal(InputFieldWriter writer) throws IOException {
          writer.writeString("id", id);
          writer.writeString("endpointArn", endpointArn);
          writer.writeString("deviceToken", deviceToken);
          writer.writeString("updatedAt", updatedAt);
        }
      };
    }
  }

  public static class Data implements Operation.Data {
    static final ResponseField[] $responseFields = {
      ResponseField.forObject("onCreateIwateModel", "onCreateIwateModel", new UnmodifiableMapBuilder<String, Object>(4)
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
    final OnCreateIwateModel onCreateIwateModel;

    /**
     * The cache fields are volatile so that a value one thread caches is visible to others. Racing
     * threads may build the string twice, but the result is the same because the field it reads is
     * final.
     */
    private volatile String $toString;

    private volatile int $hashCode;

    private volatile boolean $hashCodeMemoized;

    public Data(@Nullable OnCreateIwateModel onCreateIwateModel) {
      this.onCreateIwateModel = onCreateIwateModel;
    }

    @Nullable
    public OnCreateIwateModel onCreateIwateModel() {
      return this.onCreateIwateModel;
    }

    @Override
    public ResponseFieldMarshaller marshaller() {
      return new ResponseFieldMarshaller() {
        @Override
        public void marshal(ResponseWriter writer) {
          // A null nested object is written as null, so a payload without onCreateIwateModel
          // round-trips unchanged.
          writer.writeObject($responseFields[0], onCreateIwateModel != null ? onCreateIwateModel.marshaller() : null);
        }
      };
    }

    @Override
    public String toString() {
      if ($toString == null) {
        $toString = "Data{"
          + "onCreateIwateModel=" + onCreateIwateModel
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
        return ((this.onCreateIwateModel == null) ? (that.onCreateIwateModel == null) : this.onCreateIwateModel.equals(that.onCreateIwateModel));
      }
      return false;
    }

    @Override
    public int hashCode() {
      if (!$hashCodeMemoized) {
        // With a null nested object, h stays 1000003 ^ 0 = 1000003.
        int h = 1000003;
        h ^= (onCreateIwateModel == null) ? 0 : onCreateIwateModel.hashCode();
        // $hashCode is written before the volatile flag is set. A thread that sees
        // $hashCodeMemoized as true therefore also sees the stored hash; reversing these two lines
        // could expose a stale 0.
        $hashCode = h;
        $hashCodeMemoized = true;
      }
      return $hashCode;
    }

    public static final class Mapper implements ResponseFieldMapper<Data> {
      /**
       * One nested mapper is reused across map calls. It keeps no state between reads, so reusing
       * it is harmless.
       */
      final OnCreateIwateModel.Mapper onCreateIwateModelFieldMapper = new OnCreateIwateModel.Mapper();

      @Override
      public Data map(ResponseReader reader) {
        // The anonymous ObjectReader only forwards the nested reader to the shared
        // OnCreateIwateModel mapper.
        final OnCreateIwateModel onCreateIwateModel = reader.readObject($responseFields[0], new ResponseReader.ObjectReader<OnCreateIwateModel>() {
          @Override
          public OnCreateIwateModel read(ResponseReader reader) {
            return onCreateIwateModelFieldMapper.map(reader);
          }
        });
        return new Data(onCreateIwateModel);
      }
    }
  }

  public static class OnCreateIwateModel {
    /**
     * The marshaller and Mapper index this array by position, from 0 to 4, so reordering it means
     * changing both. __typename and id are marked non-optional (false), matching the constructor
     * checks. id and updatedAt are declared as custom types but held as Strings.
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

    private volatile String $toString;

    private volatile int $hashCode;

    private volatile boolean $hashCodeMemoized;

    public OnCreateIwateModel(@Nonnull String __typename, @Nonnull String id,
        @Nullable String endpointArn, @Nullable String deviceToken, @Nullable String updatedAt) {
      // Rejects a missing __typename or id, so an object lacking either can never be constructed.
      // equals and hashCode rely on this.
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
          writer.writeString($responseFields[0], __typename);
          // The cast depends on index 1 having been created by forCustomType. The same holds for
          // index 4 a few lines below.
          writer.writeCustom((ResponseField.CustomTypeField) $responseFields[1], id);
          writer.writeString($responseFields[2], endpointArn);
          writer.writeString($responseFields[3], deviceToken);
          writer.writeCustom((ResponseField.CustomTypeField) $responseFields[4], updatedAt);
        }
      };
    }

    @Override
    public String toString() {
      if ($toString == null) {
        $toString = "OnCreateIwateModel{"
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
      if (o instanceof OnCreateIwateModel) {
        OnCreateIwateModel that = (OnCreateIwateModel) o;
        // __typename and id are compared directly because the constructor guarantees they are
        // non-null. The three optional fields use a null-safe comparison instead, so two nulls
        // count as equal.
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
        // Each step multiplies by 1000003 and then XORs in the next field. This makes field order
        // affect the result, so equal values in swapped fields hash differently. Null fields
        // contribute 0.
        int h = 1000003;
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

    public static final class Mapper implements ResponseFieldMapper<OnCreateIwateModel> {
      @Override
      public OnCreateIwateModel map(ResponseReader reader) {
        // Fields are read in array order and passed straight to the constructor. If the reader
        // yields a null __typename or id, construction fails there rather than producing a partial
        // object.
        final String __typename = reader.readString($responseFields[0]);
        final String id = reader.readCustomType((ResponseField.CustomTypeField) $responseFields[1]);
        final String endpointArn = reader.readString($responseFields[2]);
        final String deviceToken = reader.readString($responseFields[3]);
        final String updatedAt = reader.readCustomType((ResponseField.CustomTypeField) $responseFields[4]);
        return new OnCreateIwateModel(__typename, id, endpointArn, deviceToken, updatedAt);
      }
    }
  }
}
