/*
 * Builds the text of a GraphQL mutation that approves a member payment, with two optional
 * funding-option variables switched on by boolean flags. get supplies fixed openings for the
 * variable list and for the approveMemberPayment argument list. getMutation appends the optional
 * declarations and their matching arguments to these, joins them, and then adds the fixed
 * arguments and the selection set. get then trims the shared indentation. The class keeps no
 * state, so the single shared INSTANCE serves every caller.
 */
package com.paypal.pyplcheckout.services.queries;

import kotlin.text.StringsKt;

public final class ApproveMemberPaymentQuery {

    /**
     * Only instance, since the private constructor blocks creating others.
     */
    public static final ApproveMemberPaymentQuery INSTANCE = new ApproveMemberPaymentQuery();

    private ApproveMemberPaymentQuery() {
    }

    /**
     * Example: get(true, false) declares $primaryFundingOptionId: String after the four fixed
     * variables and passes primaryFundingOptionId: $primaryFundingOptionId as the first argument.
     * get(false, false) produces only the fixed variables and arguments.
     */
    public String get(boolean hasPrimaryFundingOptionId, boolean hasSecondaryFundingOptionIds) {
        // Opening of the mutation up to the last fixed variable declaration. It ends with a
        // newline and indentation, so an optional declaration appended next starts on its own
        // indented line.
        String queryVariableStart = "\n" +
                "            mutation APPROVE_MEMBER_PAYMENT(\n" +
                "                $token: String!\n" +
                "                $selectedAddressId: String\n" +
                "                $preferredFundingOptionId: String\n" +
                "                $setStickyFiRequired: Boolean\n" +
                "            ";
        // Closes the variable list and opens the argument list of approveMemberPayment. Like the
        // start string, it ends on an indented new line, ready for optional arguments.
        String queryVariableEnd = "\n" +
                "            ) {\n" +
                "                approveMemberPayment (\n" +
                "            ";

        // Kotlin's trimIndent drops the blank first and last lines and removes the smallest
        // indentation shared by the non-blank lines. This strips the source indentation while
        // keeping the relative nesting of the selection set.
        return StringsKt.trimIndent(getMutation(hasPrimaryFundingOptionId, hasSecondaryFundingOptionIds,
                queryVariableStart, queryVariableEnd));
    }

    /**
     * Public, so callers can pass their own start and end strings. The optional parts are appended
     * directly to each, so the start is expected to end inside an open variable list and the end
     * inside an open argument list.
     */
    public String getMutation(boolean hasPrimaryFundingOptionId, boolean hasSecondaryFundingOptionIds,
                              String queryVariableStart, String queryVariableEnd) {
        // Two buffers grow in step: query collects variable declarations and queryEnd collects the
        // arguments that use them, so each optional variable that is declared is also passed.
        String query = queryVariableStart;
        String queryEnd = queryVariableEnd;
        // The primary ID is appended before the secondary IDs in both buffers, so when both flags
        // are true the declarations and the arguments appear in that order.
        if (hasPrimaryFundingOptionId) {
            query += "$primaryFundingOptionId: String";
            // Each optional argument ends with a comma, and the fixed arguments appended later
            // begin on a new line, so token follows directly after any optional arguments.
            queryEnd += "primaryFundingOptionId: $primaryFundingOptionId,";
        }
        if (hasSecondaryFundingOptionIds) {
            // Declared as a list of non-null strings, whereas the primary ID is a single nullable
            // string.
            query += "$secondaryFundingOptionIds: [String!]";
            queryEnd += "secondaryFundingOptionIds: $secondaryFundingOptionIds,";
        }
        // Joining here places the end of the variable list and the opening of
        // approveMemberPayment, including any optional arguments, between the declarations and the
        // fixed arguments.
        query += queryEnd;
        // The arguments token, selectedAddressId, preferredFundingOptionId and setStickyFiRequired
        // are always passed, matching the four variables always declared in the start string.
        // Commas are insignificant in GraphQL syntax, so the trailing one adds no argument. The
        // selection set asks for paymentContingencies (3-D Secure status and redirect, contingency
        // data with card and JWT details, CVV confirmation by last four digits, SEPA mandate, bank
        // consent and real-time balance). It also asks for the cart with IDs, intent, return URL,
        // shipping address, amount breakdown, items and total, and for the buyer's ID, email,
        // name, addresses and phones.
        query += "\n" +
                "                    token: $token, \n" +
                "                    selectedAddressId: $selectedAddressId, \n" +
                "                    preferredFundingOptionId: $preferredFundingOptionId,\n" +
                "                    setStickyFiRequired: $setStickyFiRequired,\n" +
                "                ) { \n" +
                "                    paymentContingencies {\n" +
                "                        threeDomainSecure {\n" +
                "                          status\n" +
                "                          encryptedId\n" +
                "                          redirectUrl {\n" +
                "                              href\n" +
                "                           }\n" +
                "                           method\n" +
                "                           parameter\n" +
                "                           experience\n" +
                "                        }\n" +
                "                        threeDSContingencyData {\n" +
                "                            name\n" +
                "                            causeName\n" +
                "                            resolution {\n" +
                "                                type\n" +
                "                                resolutionName\n" +
                "                                paymentCard {\n" +
                "                                    id\n" +
                "                                    type\n" +
                "                                    number\n" +
                "                                    encryptedNumber\n" +
                "                                    bankIdentificationNumber\n" +
                "                                    billingAddress { \n" +
                "                                        country\n" +
                "                                        fullAddress\n" +
                "                                    }\n" +
                "                                    expireYear\n" +
                "                                    expireMonth\n" +
                "                                    currencyCode\n" +
                "                                    cardProductClass\n" +
                "                                    partialFpan\n" +
                "                                } \n" +
                "                                contingencyContext {\n" +
                "                                    source\n" +
                "                                    reason\n" +
                "                                    referenceId\n" +
                "                                    deviceDataCollectionUrl {\n" +
                "                                        href\n" +
                "                                    } \n" +
                "                                    jwtSpecification { \n" +
                "                                        jwtIssuer\n" +
                "                                        jwtOrgUnitId\n" +
                "                                        type\n" +
                "                                        jwtDuration\n" +
                "                                    }\n" +
                "                                }\n" +
                "                            }\n" +
                "                        }\n" +
                "                        confirmCreditCardCvvData {\n" +
                "                            lastFourDigits\n" +
                "                        }\n" +
                "                        sepaMandateAcceptanceNeeded {\n" +
                "                            id\n" +
                "                        }\n" +
                "                        needConsentForBankAccountInfoRetrieval {\n" +
                "                            encryptedId\n" +
                "                        }\n" +
                "                        needRealTimeBalanceForBankAccount {\n" +
                "                            encryptedId\n" +
                "                        }\n" +
                "                    }\n" +
                "                    cart {\n" +
                "                        cartId\n" +
                "                        paymentId\n" +
                "                        billingToken\n" +
                "                        intent\n" +
                "                        returnUrl {\n" +
                "                            href\n" +
                "                        }\n" +
                "                        shippingAddress {\n" +
                "                            firstName\n" +
                "                            lastName\n" +
                "                            line1\n" +
                "                            line2\n" +
                "                            city\n" +
                "                            state\n" +
                "                            postalCode\n" +
                "                            country\n" +
                "                            isFullAddress\n" +
                "                            isStoreAddress\n" +
                "                        }\n" +
                "                        amounts {\n" +
                "                            discount {\n" +
                "                                currencyCode\n" +
                "                                currencyValue\n" +
                "                            }\n" +
                "                            handlingFee {\n" +
                "                                currencyCode\n" +
                "                                currencyValue\n" +
                "                            }\n" +
                "                            insurance {\n" +
                "                                currencyCode\n" +
                "                                currencyValue\n" +
                "                            }\n" +
                "                            shipping {\n" +
                "                                currencyCode\n" +
                "                                currencyValue\n" +
                "                            }\n" +
                "                            shippingAndHandling {\n" +
                "                                currencyCode\n" +
                "                                currencyValue\n" +
                "                            }\n" +
                "                            shippingDiscount {\n" +
                "                                currencyCode\n" +
                "                                currencyValue\n" +
                "                            }\n" +
                "                            subtotal {\n" +
                "                                currencyCode\n" +
                "                                currencyValue\n" +
                "                            }\n" +
                "                            tax {\n" +
                "                                currencyCode\n" +
                "                                currencyValue\n" +
                "                            }\n" +
                "                            total {\n" +
                "                                currencyCode\n" +
                "                                currencyValue\n" +
                "                            }\n" +
                "                        }\n" +
                "                        items {\n" +
                "                            description\n" +
                "                            name\n" +
                "                            quantity\n" +
                "                            unitPrice {\n" +
                "                                currencyCode\n" +
                "                                currencyValue\n" +
                "                            }\n" +
                "                            total {\n" +
                "                                currencyCode\n" +
                "                                currencyValue\n" +
                "                            }\n" +
                "                            sku\n" +
                "                            itemOptionSelections {\n" +
                "                                name\n" +
                "                                description\n" +
                "                            }\n" +
                "                        }\n" +
                "                        total {\n" +
                "                            currencyCode\n" +
                "                            currencyValue\n" +
                "                        }\n" +
                "                    }\n" +
                "                    buyer {\n" +
                "                        userId\n" +
                "                        email {\n" +
                "                            stringValue\n" +
                "                        }\n" +
                "                        name {\n" +
                "                            givenName\n" +
                "                            middleName\n" +
                "                            familyName\n" +
                "                        }\n" +
                "                        addresses {\n" +
                "                            fullAddress\n" +
                "                        }\n" +
                "                        phones {\n" +
                "                            number\n" +
                "                        }\n" +
                "                    }\n" +
                "                }\n" +
                "            } \n" +
                "        ";

        // Returned untrimmed; only get applies trimIndent, so a direct caller of getMutation
        // receives the source indentation and the blank edge lines.
        return query;
    }
}
