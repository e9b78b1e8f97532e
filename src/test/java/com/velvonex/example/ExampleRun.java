package com.velvonex.example;

import static org.junit.Assert.assertTrue;

import com.velvonex.core.SdkTestBase;
import com.velvonex.darkhorse_ui.react.DhReactActivity;

import org.junit.Test;

/**
 * Runs the README's example: the game starts, the SDK initialises against the stand-in server and
 * opens its login page. Prints what came back and which page was mounted.
 */
public class ExampleRun extends SdkTestBase {

    @Test
    public void gameStartsAndTheLoginPageIsMounted() throws Exception {
        GameActivity game = startGame();
        DhReactActivity loginPage = next(game);
        System.out.println("=== example ===\n" + game.results + "mounted page: " + page(loginPage));
        assertTrue(game.results.toString().startsWith("init: init success"));
    }
}
