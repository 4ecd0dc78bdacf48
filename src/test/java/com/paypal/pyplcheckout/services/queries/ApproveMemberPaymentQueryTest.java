/*
 * Parses the text built by ApproveMemberPaymentQuery with the graphql-java parser. It checks which
 * variables the mutation declares and which arguments it passes to approveMemberPayment for each
 * pair of optional flags. The exact leading and trailing whitespace is also checked for get, and
 * for getMutation with caller-supplied start and end text.
 */
package com.paypal.pyplcheckout.services.queries;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import graphql.language.Field;
import graphql.language.OperationDefinition;
import graphql.language.VariableReference;
import graphql.parser.Parser;

import org.junit.Test;

import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

public class ApproveMemberPaymentQueryTest {

    /**
     * These four variables are declared whatever the flags are.
     */
    private static final List<String> FIXED = Arrays.asList(
            "token", "selectedAddressId", "preferredFundingOptionId", "setStickyFiRequired");

    /** Parses the query as a GraphQL document, failing on a syntax error. */
    private static OperationDefinition parse(String query) {
        // Takes the first definition as the operation, which assumes the query holds one mutation.
        return (OperationDefinition) Parser.parse(query).getDefinitions().get(0);
    }

    private static List<String> declared(OperationDefinition mutation) {
        return mutation.getVariableDefinitions().stream().map(v -> v.getName()).collect(Collectors.toList());
    }

    private static List<String> passed(OperationDefinition mutation) {
        // The mutation's first selection must be the approveMemberPayment call. Each argument is
        // rendered as name=$variable so both sides of the binding are checked.
        Field call = (Field) mutation.getSelectionSet().getSelections().get(0);
        assertEquals("approveMemberPayment", call.getName());
        return call.getArguments().stream()
                .map(a -> a.getName() + "=$" + ((VariableReference) a.getValue()).getName())
                .collect(Collectors.toList());
    }

    @Test
    public void getBuildsTrimmedMutationWithBothOptionalVariables() {
        String query = ApproveMemberPaymentQuery.INSTANCE.get(true, true);

        // The exact ends pin down whitespace: get's output starts at "mutation" and ends with a
        // brace and a single space.
        assertTrue(query.endsWith("\n    }\n} "));
        assertTrue(query.startsWith("mutation APPROVE_MEMBER_PAYMENT(\n    $token: String!\n"));
        OperationDefinition mutation = parse(query);
        assertEquals("APPROVE_MEMBER_PAYMENT", mutation.getName());
        assertEquals(Arrays.asList("token", "selectedAddressId", "preferredFundingOptionId", "setStickyFiRequired",
                "primaryFundingOptionId", "secondaryFundingOptionIds"), declared(mutation));
        // The optional arguments come before token in the call, although their variables are
        // declared after the fixed ones.
        assertEquals(Arrays.asList("primaryFundingOptionId=$primaryFundingOptionId",
                "secondaryFundingOptionIds=$secondaryFundingOptionIds", "token=$token",
                "selectedAddressId=$selectedAddressId", "preferredFundingOptionId=$preferredFundingOptionId",
                "setStickyFiRequired=$setStickyFiRequired"), passed(mutation));
    }

    @Test
    public void eachFlagDeclaresAndPassesItsVariableOnlyWhenSet() {
        for (boolean primary : new boolean[] {false, true}) {
            for (boolean secondary : new boolean[] {false, true}) {
                OperationDefinition mutation = parse(ApproveMemberPaymentQuery.INSTANCE.get(primary, secondary));
                List<String> declared = declared(mutation);
                List<String> passed = passed(mutation);
                // The flag pair, such as "true,false", is the message of each assertion, so a
                // failure names the combination.
                String flags = primary + "," + secondary;
                assertTrue(flags, declared.containsAll(FIXED));
                // Four fixed variables plus one per set flag: primary true and secondary false
                // gives 5.
                assertEquals(flags, 4 + (primary ? 1 : 0) + (secondary ? 1 : 0), declared.size());
                assertEquals(flags, primary, declared.contains("primaryFundingOptionId"));
                assertEquals(flags, primary, passed.contains("primaryFundingOptionId=$primaryFundingOptionId"));
                assertEquals(flags, secondary, declared.contains("secondaryFundingOptionIds"));
                assertEquals(flags, secondary, passed.contains("secondaryFundingOptionIds=$secondaryFundingOptionIds"));
            }
        }
    }

    @Test
    public void getMutationJoinsCallersStartAndEndUntrimmed() {
        String start = "mutation M($token: String! $selectedAddressId: String "
                + "$preferredFundingOptionId: String $setStickyFiRequired: Boolean ";
        String end = ") { approveMemberPayment(";

        // getMutation places the primary variable declaration between the caller's start and end.
        // It then adds the argument lines and leaves the trailing indentation untrimmed, unlike
        // get.
        String query = ApproveMemberPaymentQuery.INSTANCE.getMutation(true, false, start, end);

        assertTrue(query.startsWith(start + "$primaryFundingOptionId: String" + end
                + "primaryFundingOptionId: $primaryFundingOptionId,\n                    token: $token, \n"));
        assertTrue(query.endsWith("}\n            } \n        "));
        // The operation name comes from the caller's start text, so it is "M" here.
        assertEquals("M", parse(query).getName());
    }
}
