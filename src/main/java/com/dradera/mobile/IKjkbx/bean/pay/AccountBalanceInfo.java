/*
 * Wraps a user's account balances and red envelopes and answers lookups over them. The balance and
 * gold-bean getters scan accountBalances for the first entry whose currencyId matches Currency's
 * BALANCE or GOLDEN_BEAN code, and return null when the list is null or holds no match. The
 * red-envelope methods read AccountRedEnvelopeInfo, treating null lists as empty when they count
 * or pick, and merging the available and frozen lists when listing all.
 */
package com.dradera.mobile.IKjkbx.bean.pay;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 余额信息
 */
public class AccountBalanceInfo {

    /**
     * 帐户余额
     */
    private List<AccountBalance> accountBalances;

    /**
     * 帐户红包
     */
    private AccountRedEnvelopeInfo accountRedEnvelopeInfo;

    /**
     * 获得余额
     */
    public AccountBalance geBalanceInfo() {
        if (this.accountBalances != null) {
            Iterator<AccountBalance> iterator = accountBalances.iterator();
            AccountBalance accountBalance;
            // hasNext is checked before each next call, so an empty list returns null; the loop
            // stops at the first match, e.g. currency ids 1002 then 1001 return the second entry.
            do {
                if (!iterator.hasNext()) {
                    return null;
                }
                accountBalance = iterator.next();
            } while (!Currency.isBalancePay(accountBalance.currencyId));
            return accountBalance;
        }

        return null;
    }

    /**
     * 获得金豆
     */
    public AccountBalance getGoldBeanInfo() {
        if (this.accountBalances != null) {
            Iterator<AccountBalance> iterator = accountBalances.iterator();
            AccountBalance accountBalance;
            // Same scan as geBalanceInfo but matching code 1003, so any later entry with the same
            // code is never reached.
            do {
                if (!iterator.hasNext()) {
                    return null;
                }
                accountBalance = iterator.next();
            } while (!Currency.isGoldBeanPay(accountBalance.currencyId));
            return accountBalance;
        }

        return null;
    }

    /**
     * 获取所有红包
     */
    public List<RedEnvelope> getAllRedEnvelope() {
        List<RedEnvelope> allRedEnvelopes = null;

        if (accountRedEnvelopeInfo != null) {
            // The list is built whenever envelope info exists, so callers get an empty list rather
            // than null even when both inner lists are null; null comes back only when the info
            // itself is null.
            allRedEnvelopes = new ArrayList<>();
            if (accountRedEnvelopeInfo.availableRedEnvelopes != null)
                allRedEnvelopes.addAll(accountRedEnvelopeInfo.availableRedEnvelopes);
            if (accountRedEnvelopeInfo.frozenRedEnvelopes != null) {
                for (RedEnvelope redEnvelope : accountRedEnvelopeInfo.frozenRedEnvelopes) {
                    // The frozen flag is set on the shared envelope objects, so it stays set
                    // inside frozenRedEnvelopes as well; available envelopes come first in the
                    // result, then frozen ones.
                    redEnvelope.isFrozen = true;
                    allRedEnvelopes.add(redEnvelope);
                }
            }
        }

        return allRedEnvelopes;
    }

    /**
     * 获取可用红包的个数
     */
    public int getCanUseRedEnvelopeCount() {
        int count = 0;
        if (accountRedEnvelopeInfo != null) {
            if (accountRedEnvelopeInfo.availableRedEnvelopes != null) {
                // Only available envelopes are counted, and frozen ones are left out.
                count = accountRedEnvelopeInfo.availableRedEnvelopes.size();
            }
        }

        return count;
    }

    /**
     * 获取第一个可用红包
     */
    public RedEnvelope getDefaultRedEnvelope() {
        if (accountRedEnvelopeInfo != null) {
            // Picks the first available envelope by list order, and a null or empty list yields
            // null.
            if (accountRedEnvelopeInfo.availableRedEnvelopes != null && accountRedEnvelopeInfo.availableRedEnvelopes.size() > 0)
                return accountRedEnvelopeInfo.availableRedEnvelopes.get(0);
        }

        return null;
    }
}
