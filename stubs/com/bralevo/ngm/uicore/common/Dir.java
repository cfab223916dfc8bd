// Stand-in for the ngm.uicore game engine (not in the repository): one of four directions.
package com.bralevo.ngm.uicore.common;

public final class Dir {
    private static final Dir UP = new Dir("UP"), DOWN = new Dir("DOWN"), LEFT = new Dir("LEFT"), RIGHT = new Dir("RIGHT");
    private static final Dir[] ALL = {UP, DOWN, LEFT, RIGHT};

    private final String name;

    private Dir(String name) {
        this.name = name;
    }

    public static Dir UP() { return UP; }

    public static Dir DOWN() { return DOWN; }

    public static Dir LEFT() { return LEFT; }

    public static Dir RIGHT() { return RIGHT; }

    public static Dir get(String name) {
        return parse(name, null);
    }

    public static Dir parse(String name, Dir def) {
        if (name != null) {
            for (Dir d : ALL) {
                if (d.name.equalsIgnoreCase(name.trim())) return d;
            }
        }
        return def;
    }

    public String name() { return name; }

    public boolean isUp() { return this == UP; }

    public boolean isDown() { return this == DOWN; }

    public boolean isLeft() { return this == LEFT; }

    public boolean isRight() { return this == RIGHT; }

    public boolean isHorizontal() { return this == LEFT || this == RIGHT; }

    public boolean isVertical() { return !isHorizontal(); }

    public Dir opposite() { return this == UP ? DOWN : this == DOWN ? UP : this == LEFT ? RIGHT : LEFT; }

    @Override
    public String toString() { return name; }
}
