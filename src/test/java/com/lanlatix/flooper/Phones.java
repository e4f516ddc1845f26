package com.lanlatix.flooper;

import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Label;

import java.util.ArrayList;

import phone.Phone;

/** Brings the game on the stand-in phone to where a test starts, as a player would. */
final class Phones {
    private Phones() {
    }

    /** The title screen, after cancelling the sign-in screen that the first start opens. */
    static Phone atTitle() {
        Phone phone = new Phone();
        phone.back();
        phone.ok();
        phone.waitSeconds(5.7f);
        return phone;
    }

    /** A run that has not started yet. */
    static Phone playing() {
        Phone phone = atTitle();
        phone.tap("playButtonWide");
        phone.waitSeconds(0.4f);
        return phone;
    }

    @SuppressWarnings("unchecked")
    static <T> T field(Object owner, String name) {
        return (T) Phone.field(owner, name);
    }

    static Body player(Phone phone) {
        return field(field(phone.screen(), "player"), "body");
    }

    /** The label shown whose text starts so, or null. */
    static Label label(Phone phone, String start) {
        for (Stage stage : phone.stages())
            for (Actor actor : Phone.visible(stage.getRoot(), new ArrayList<>()))
                if (actor instanceof Label && ((Label) actor).getText().toString().startsWith(start)) return (Label) actor;
        return null;
    }
}
