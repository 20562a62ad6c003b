/*
 * Gives Apollo an input type for String filters; its marshal call adds no field to the
 * InputFieldWriter. Because the constructor is package-private, instances come only from code in
 * package type.
 */
package type;

import com.apollographql.apollo.api.InputFieldMarshaller;
import com.apollographql.apollo.api.InputFieldWriter;
import com.apollographql.apollo.api.InputType;

import java.io.IOException;

/**
 * Filter on one String field of TableIwateModelFilterInput. Nothing in the app filters, so it holds
 * no conditions and writes an empty object.
 */
public final class TableStringFilterInput implements InputType {
    TableStringFilterInput() {
    }

    @Override
    public InputFieldMarshaller marshaller() {
        return new InputFieldMarshaller() {
            @Override
            public void marshal(InputFieldWriter writer) throws IOException {
            }
        };
    }
}
