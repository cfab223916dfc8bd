/*
 * Parses a win threshold such as "<=10*tb" into a comparison operator, a base number and a bet
 * multiplier, then tests win amounts against it. setup(String) reads an optional operator prefix,
 * then an optional multiplier tag, then the numeric part. getValue scales the base by the
 * multiplier's current value, and compare applies the operator. The bet-based multipliers read the
 * bet from SlotGame.engine() each time getValue runs, so the threshold follows bet changes.
 */
package com.bralevo.ngm.games.common4.slot.model.config;

import com.bralevo.jmnode.JMHelper;
import com.bralevo.jmnode.JMNode;
import com.bralevo.jmnode.nodes.JMValue;
import com.bralevo.ngm.games.common4.slot.project.SlotGame;
import com.bralevo.utils.Configurable;
import com.bralevo.utils.MathUtils;

public class WinRange implements Configurable<JMNode> {

    private double value;
    private Multiplier multiplier;
    private Operator operator;

    public WinRange() {
    }

    public WinRange(String value) {
        setup(value);
    }

    @Override
    public void setup(JMNode node) {
        // When asValue yields null, the range is left unchanged.
        JMValue value = JMHelper.asValue(node, null);
        if (value != null) {
            setup(value.asText());
        }
    }

    public void setup(String text) {
        // Operators are tried in declaration order, so "<=" is matched before "<". Trying "<"
        // first on "<=10" would leave "=10" as the number text, which fails to parse.
        for (Operator operator : Operator.values()) {
            if (text.startsWith(operator.getKey())) {
                setOperator(operator);
                text = text.substring(operator.getKey().length());
                break;
            }
        }
        // With no prefix and no operator set earlier, the operator becomes LESS, so "5" reads as
        // "< 5".
        if (getOperator() == null) {
            setOperator(Operator.LESS);
        }

        for (Multiplier multiplier : Multiplier.values()) {
            // DEFAULT is skipped because its id is null, and String.contains(null) would throw.
            // LINE_BET ("lb") is checked before TOTAL_BET ("tb").
            if (multiplier != Multiplier.DEFAULT && text.contains(multiplier.getId())) {
                setMultiplier(multiplier);
                break;
            }
        }
        if (getMultiplier() == null) {
            setMultiplier(Multiplier.DEFAULT);
        }
        // The text is split on runs of '*' and each piece is tried as a number. Pieces that fail
        // to parse, such as "tb", are ignored, and the last piece that parses wins; "10*tb" splits
        // into "10" and "tb", giving a base of 10. If no piece parses, the base keeps its previous
        // value.
        for (String s : text.split("[*]+")) {
            try {
                setBaseValue(Double.valueOf(s));
            } catch (Exception ignore) {
            }
        }
    }

    public long getValue() {
        // Base 10 with TOTAL_BET and a total bet of 50 gives 500; with DEFAULT the base is
        // multiplied by 1. The product is rounded by MathUtils.round.
        return MathUtils.round(getBaseValue() * getMultiplier().getValue());
    }

    public boolean compare(long value) {
        // Puts the given win on the left of the operator: with "<=10*tb" and a total bet of 50, a
        // win of 500 passes and 501 fails.
        return getOperator().compare(value, getValue());
    }

    public double getBaseValue() {
        return value;
    }

    public void setBaseValue(double value) {
        this.value = value;
    }

    public Multiplier getMultiplier() {
        return multiplier;
    }

    public void setMultiplier(Multiplier multiplier) {
        this.multiplier = multiplier;
    }

    public Operator getOperator() {
        return operator;
    }

    public void setOperator(Operator operator) {
        this.operator = operator;
    }

    /**
     * Each constant supplies the factor for the base value, and its id is the tag setup looks for
     * in the text.
     */
    public enum Multiplier {
        DEFAULT(null) {
            @Override
            public long getValue() {
                return 1;
            }
        },
        LINE_BET("lb") {
            @Override
            public long getValue() {
                return SlotGame.engine().getBet().getBetPerLine();
            }
        },
        TOTAL_BET("tb") {
            @Override
            public long getValue() {
                return SlotGame.engine().getBet().getTotalBet();
            }
        };

        private String id;

        Multiplier(String id) {
            this.id = id;
        }

        public String getId() {
            return id;
        }

        public abstract long getValue();
    }

    /**
     * Each key is the prefix setup matches; the generic compare applies the same test through
     * compareTo.
     */
    public enum Operator {
        LESS_OR_EQUALS("<=") {
            @Override
            public <T> boolean compare(Comparable<T> one, T two) {
                return one.compareTo(two) <= 0;
            }

            @Override
            public boolean compare(long a, long b) {
                return a <= b;
            }
        },
        LESS("<") {
            @Override
            public <T> boolean compare(Comparable<T> one, T two) {
                return one.compareTo(two) < 0;
            }

            @Override
            public boolean compare(long a, long b) {
                return a < b;
            }
        };

        private String key;

        Operator(String key) {
            this.key = key;
        }

        public String getKey() {
            return key;
        }

        public abstract <T> boolean compare(Comparable<T> one, T two);

        public abstract boolean compare(long a, long b);
    }
}
