/*
 * Reacts to Box2D contacts as they begin. A player touching a springboard is launched along the
 * board's facing and the board is destroyed. A player touching a coin picks it up. All other pairs
 * and the remaining contact phases are ignored.
 */
package com.lanlatix.flooper.Physics;

import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Contact;
import com.badlogic.gdx.physics.box2d.ContactImpulse;
import com.badlogic.gdx.physics.box2d.ContactListener;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.badlogic.gdx.physics.box2d.Manifold;
import com.lanlatix.flooper.Entities.Coin;
import com.lanlatix.flooper.Entities.Player;
import com.lanlatix.flooper.Entities.Springboard;
import com.lanlatix.flooper.Flooper;

public class WorldContactListener implements ContactListener
{
    @Override
    public void beginContact( Contact contact )
    {
        Fixture fixA = contact.getFixtureA();
        Fixture fixB = contact.getFixtureB();

        // OR-ing both categories gives one value per pair whatever the fixture order; two fixtures
        // of the same category collapse to that single bit and match no case.
        int collisionBits = fixA.getFilterData().categoryBits | fixB.getFilterData().categoryBits;

        // category bits: player = 1, springboard = 2, coin = 4
        switch ( collisionBits ) {
            case Flooper.PLAYER_BIT | Flooper.SPRINGBOARD_BIT:
                // Each fixture's user data must be the entity matching its category, or these
                // casts fail.
                Player player = fixA.getFilterData().categoryBits == Flooper.PLAYER_BIT ? (Player) fixA.getUserData() : (Player) fixB.getUserData();
                Springboard springboard = fixA.getFilterData().categoryBits == Flooper.PLAYER_BIT ? (Springboard) fixB.getUserData() : (Springboard) fixA.getUserData();

                float rotation = springboard.body.getAngle();
                // (-sin θ, cos θ) is the board's local up axis after rotation: at 0 the player
                // goes straight up, at π/2 straight left; the vector is then scaled to the launch
                // speed.
                player.setVelocity( new Vector2( -MathUtils.sin( rotation ), MathUtils.cos( rotation ) ).scl( Flooper.SPRINGBOARD_SPEED ) );
                player.onBounce();
                springboard.destroy();
                break;
            case Flooper.PLAYER_BIT | Flooper.COIN_BIT:
                Coin coin = fixA.getFilterData().categoryBits == Flooper.PLAYER_BIT ? (Coin) fixB.getUserData() : (Coin) fixA.getUserData();
                coin.pickup();
        }
    }

    @Override
    public void endContact( Contact contact ) { }

    @Override
    public void preSolve( Contact contact, Manifold oldManifold ) { }

    @Override
    public void postSolve( Contact contact, ContactImpulse impulse ) { }
}
