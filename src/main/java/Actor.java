/*
 * Drives every actor in the game (the player, enemies, traps, pickups, effects and projectiles)
 * from one class. The state field picks the kind of actor, and typeId and actionCode pick the
 * behaviour within it. update() runs one tick: it advances the animation through playAction(),
 * moves the actor through move() and the tile and line probes, and changes behaviour through
 * setAction(), which also resets the per-action tick count. render() then draws the current frame
 * from the AnimPlayer bound by bindStage(), which must run first. Most rules read and write shared
 * static state: the camera in KeyMask, the player and actor arrays in LevelManager, and the
 * combat, pause and fade flags in GameState and ScreenEffects.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public final class Actor implements Angles {
    /**
     * Animation store this actor draws from, and whose animations playAction() and getHitBox()
     * index. Only bindStage() sets it, so bindStage() must run before the first update or draw.
     * render() swallows the exception that an unset stage causes; update() does not.
     */
    private AnimPlayer stage;
    /**
     * Slot of this actor's typeId inside stage.typeKeys. It is the first index into
     * stage.animations everywhere in this class. bindStage() sets it, and sets it to -1 when no
     * loaded type matches.
     */
    private int resourceIndex;
    /**
     * Position of currentAction within the resource's actionIds array. playAction() resolves it
     * only when the animation id changes, and falls back to 0 with a console message when the id
     * is missing.
     */
    private int actionIndex;
    /**
     * Top-level branch for update() and render(). update() handles 0 for the player code, 1 for
     * typeIds 10 to 24, 2 for 200 to 242, 3 for 400 to 410 and 4 for 500 to 512. Any other value,
     * such as the initial -1, makes update() do nothing, while render() still falls through to the
     * plain frame for an active actor.
     */
    public byte state = -1;
    /**
     * Current behaviour code, which update() and render() read to pick a branch. 0 means inactive:
     * update() returns at once and render() draws nothing, and render() also hides 34. Change it
     * through setAction() where possible, because that also resets frameCounter, records
     * prevAction and applies the typeId 0 side effects. setState() and syncPosition() write it
     * directly.
     */
    public byte actionCode;
    /**
     * actionCode as it was before the latest setAction(). Action 33 of typeId 0 uses it to undo
     * itself, and action 30 of the player code reads it to choose between 26 and 2. receiveHit()
     * reads the attacker's value to apply skill bonuses.
     */
    private byte prevAction;
    /**
     * World X of the actor's anchor, which is the horizontal centre. Culling, overlap tests and
     * clamps all use posX minus and plus half the width.
     */
    public int posX = -1;
    /**
     * World Y of the anchor, which is the bottom edge. The top of the box is posY - height, and
     * tile probes at posY + 1 look just under the feet.
     */
    public int posY = -1;
    /**
     * X before the latest step. move() and moveHorizontal() save it so callers can tell whether
     * the actor really moved. Projectiles read an unchanged X as a wall, and the dash uses the
     * difference to move the camera.
     */
    public int prevX = -1;
    /**
     * Y before the latest step. Several enemy branches also store a home height here before
     * leaping or flying, and sink back to it afterwards.
     */
    public int prevY = -1;
    /**
     * 0 faces right (positive X) and 1 faces left. Animation ids are mostly a base plus facing, so
     * each pair of ids holds the same action drawn in both directions. For example, 3 + facing
     * gives 3 when walking right and 4 when walking left.
     */
    public byte facing;
    /**
     * Ticks since the current action began. setAction() and a change of animation in playAction()
     * zero it, and playAction() adds one per call and asks the stage which frame that tick falls
     * on. Many branches trigger events on exact counts such as 5, 7, 8 or 12.
     */
    private short frameCounter;
    /**
     * Number of frames in the current animation, refreshed on every playAction() call.
     */
    public int frameTotal;
    /**
     * Frame within the current animation that render() and getHitBox() use. playAction() keeps it
     * between 0 and frameTotal - 1.
     */
    private short frame;
    /**
     * Animation id last passed to playAction(). A different id restarts from frame 0 and searches
     * for its index; the same id continues where it was.
     */
    private int currentAction;
    /**
     * Kind of object. It selects the branch inside each state of update() and render() and the
     * resource slot in bindStage(). In setAction() only typeId 0 gets side effects. The
     * no-argument constructor leaves it 0.
     */
    public short typeId;
    /**
     * Invulnerability ticks. The state-0 update lowers it by one per tick, and while it is above 0
     * the typeId 0 actor ignores receiveHit() and takeDamage(). Many hazards test the player's
     * cooldown before dealing damage, and render() blinks state-0 actors on even values of the
     * player's cooldown.
     */
    public byte cooldown;
    /**
     * Spawn X from the level data. syncPosition() copies it into posX and prevX.
     */
    public int spawnX = -1;
    /**
     * Spawn Y from the level data. syncPosition() copies it into posY and prevY.
     */
    public int spawnY = -1;
    /**
     * Facing that syncPosition() applies. The default of 1 starts the actor facing left.
     */
    public byte initialFacing = 1;
    /**
     * The fields below that begin at -1 (linkA, the target ids, spawn point) use -1 as "unset",
     * and callers test against it.
     */
    private short lastAction = -1;
    /**
     * Action that syncPosition() starts the actor in. That method rewrites the value first: 0
     * becomes 1 and -1 becomes 0. So an unset value spawns the actor active in action 1, and -1
     * spawns it inactive.
     */
    public byte nextAction = 0;
    /**
     * Pixels moved per tick by walking enemies, projectiles and moving traps. typeId 200 adds it
     * to its wrapping 0 to 359 counter instead, and typeId 201 spaces its path points by it. The
     * coin effect 405 uses it as a homing step that grows each tick.
     */
    public byte speed;
    /**
     * Horizontal step in pixels per tick; a negative value moves left. Several branches derive it
     * from speed and facing just before they call move().
     */
    public short velocityX;
    /**
     * Vertical step passed to move(), positive downwards. The exception is action 12 of the player
     * code, which passes -velocityY, so there a positive value rises.
     */
    public short velocityY;
    /**
     * Stun or knock-back length that attackers write on the player, from 5 to 30 ticks. Within
     * this class only action 5 of the player code reads it; that action clears both timer and
     * counter once counter passes timer.
     */
    public short timer;
    /**
     * Six values set by setStats(): 0 hp, 1 max hp, 2 mp, 3 max mp, 4 exp and 5 exp needed. For an
     * enemy, stats[5] is the exp it gives on death, and rewardKill() also uses stats[2] / 10 as
     * its coin value.
     */
    public int[] stats;
    /**
     * Player level. die() and rewardKill() raise it while exp exceeds the requirement, cap it at
     * 25, and stop awarding exp once it reaches 25.
     */
    public byte level;
    /**
     * Hit strength when this actor attacks. receiveHit() starts from the attacker's damage,
     * projectiles pass their own damage to takeDamage(), and the player's special attacks scale it
     * by a skill value.
     */
    public int damage;
    /**
     * Critical-hit stat of the typeId 0 attacker. receiveHit() rolls randomRange(1, 1000 / range)
     * and needs a 5, so range 100 gives a roll from 1 to 10. Pickup 209 and every level up raise
     * it.
     */
    public int range;
    /**
     * Box width in pixels, centred on posX. Many types set it lazily while it is still 0. typeId
     * 410 reuses it as the step counter that narrows its beam.
     */
    public int width;
    /**
     * Box height in pixels, measured up from posY. setAction() changes it for each player action,
     * and typeId 410 reuses it as its beam length.
     */
    public int height;
    /**
     * General counter for the current action; each branch resets it before moving on. typeId 200
     * uses it as its position on a 0 to 359 loop, and typeId 201 as its index along the baked
     * path.
     */
    public int counter;
    /**
     * Offset added to the player's attack animation id in action 4. setAction() puts it back to -2
     * for every other player action, which makes the id 5 + facing.
     */
    public int subState;
    /**
     * Ticks spent in the player's action 4. On the 7th tick the actor returns to standing.
     */
    public int stepCount;
    public int cooldownTimer;
    public int burstFrame;
    /**
     * Twenty ints of placement data. Patrolling enemies and typeId 223 use bounds[0] and bounds[2]
     * as their two X limits, in either order. typeId 200 uses bounds[0] and bounds[1] as its
     * centre. typeId 201 reads X,Y waypoint pairs and skips pairs whose X is -1.
     */
    public int[] bounds;
    /**
     * Home position, stored on the first patrol tick while savedPos[0] is still 0. Enemies respawn
     * there from action 34, and typeId 201 records it in the same way.
     */
    private int[] savedPos;
    public short drawTick;
    private short pathStep;
    public boolean flagged;
    public short rangeNear;
    public short rangeFar;
    private short discSize;
    private short[] pathPoints;
    public boolean engaged;
    private byte holdCounter;
    public short linkA;
    public short targetId;
    public short targetType;
    public byte linkFlag;
    public byte hitsNeeded;
    public byte hitsTaken;
    private byte attackTimer;
    private boolean skipAction;
    public int[] platformHit;
    /**
     * Ceiling line found by the last move() for this actor, or null. snapToCeiling() hangs the
     * actor's top on it.
     */
    private int[] ceilingLine;

    public Actor() {
        new AuxData();
        this.stats = new int[6];
        this.level = 1;
        this.bounds = new int[20];
        this.savedPos = new int[2];
        this.holdCounter = -11;
        this.linkA = -1;
        this.targetId = -1;
        this.targetType = -1;
    }

    public Actor(short typeId) {
        new AuxData();
        this.stats = new int[6];
        this.level = 1;
        this.bounds = new int[20];
        this.savedPos = new int[2];
        this.holdCounter = -11;
        this.linkA = -1;
        this.targetId = -1;
        this.targetType = -1;
        this.typeId = typeId;
    }

    public final void setState(byte state, int action) {
        this.actionCode = (byte) action;
        this.state = state;
    }

    public final void bindStage(AnimPlayer stage) {
        this.stage = stage;
        if (this.typeId == -1) {
            return;
        }
        int index = 0;
        int found;
        while (true) {
            if (this.typeId == stage.typeKeys[index]) {
                found = index;
                break;
            }
            index++;
            if (index == stage.typeCount) {
                System.out.println("Resource Type " + this.typeId + " haven't load.");
                found = -1;
                break;
            }
        }
        this.resourceIndex = found;
    }

    public final void render(Graphics graphics, int camX, int camY) {
        try {
            if (this.actionCode == 0 || this.actionCode == 34 || this.posX + (this.width >> 1) < camX - 10
                    || this.posX - (this.width >> 1) > camX + 240 + 10 || this.posY < camY - 10
                    || this.posY - this.height > camY + 320 + 10) {
                return;
            }
            switch (this.state) {
                case 0:
                    if (GameState.hurtBlink) {
                        if (LevelManager.player.cooldown > 0) {
                            if (LevelManager.player.cooldown % 2 == 0) {
                                return;
                            }
                        } else {
                            GameState.hurtBlink = false;
                        }
                    }
                    switch (this.actionCode) {
                        case 8:
                        case 38:
                            if (GameState.charged) {
                                int imageWidth = ImageStore.images[GameCanvas.flashImageId].getWidth();
                                int imageHeight = ImageStore.images[GameCanvas.flashImageId].getHeight();
                                ScreenEffects.drawImageClipped(graphics, ImageStore.images[GameCanvas.flashImageId], 0,
                                        320 - imageHeight >> 1, 0, 0, imageWidth, imageHeight);
                                LevelManager.updateClouds();
                                LevelManager.drawSpriteArray(graphics, LevelManager.particles);
                                LevelManager.drawClouds(graphics);
                            }
                            LevelManager.drawSpriteArray(graphics, LevelManager.enemies);
                            break;
                        case 24: {
                            int color = 0;
                            if (this.frameCounter == 3) {
                                color = 16777215;
                            }
                            if (this.frameCounter == 4) {
                                color = 0;
                            }
                            ScreenEffects.fillFadeFrame(graphics, color, 0, 0, 240, 320);
                            if (GameState.targetIndex != -1) {
                                LevelManager.enemies[GameState.targetIndex].render(graphics, camX, camY);
                            }
                            break;
                        }
                        case 30:
                            break;
                        case 32:
                            if (GameState.charged) {
                                LevelManager.updateSpriteArray(LevelManager.hudSprites);
                                LevelManager.drawSpriteArray(graphics, LevelManager.hudSprites);
                                LevelManager.updateLeaves();
                                LevelManager.drawLeaves(graphics);
                                LevelManager.drawSpriteArray(graphics, LevelManager.particles);
                            }
                            LevelManager.drawSpriteArray(graphics, LevelManager.enemies);
                            break;
                        default:
                            if (GameState.sceneId != 81 && GameState.targetIndex != -1) {
                                this.drawTick++;
                                if (this.drawTick >= 0 && this.drawTick <= 3) {
                                    ScreenEffects.drawImageClipped(graphics, ImageStore.images[GameCanvas.imgGame17],
                                            this.posX - camX + (this.facing == 1 ? -this.width : this.width),
                                            this.posY - (this.height + 40) - camY, 0, 0, 18, 30);
                                }
                                if (this.drawTick >= 3 && this.drawTick <= 6) {
                                    this.drawTick = 0;
                                    ScreenEffects.drawImageClipped(graphics, ImageStore.images[GameCanvas.imgGame17],
                                            this.posX - camX + (this.facing == 1 ? -this.width : this.width),
                                            this.posY - (this.height + 40) - camY, 18, 0, 18, 30);
                                }
                            }
                            break;
                    }
                    if (GameState.shaking) {
                        if (++GameState.shakeTimer > 300) {
                            GameState.shakeTimer = 301;
                            if (--GameState.shakeAmount < 0) {
                                GameState.shakeAmount = 0;
                                GameState.shakeTimer = 0;
                                GameState.shaking = false;
                            }
                        } else if (++GameState.shakeAmount > 10) {
                            GameState.shakeAmount = 10;
                        }
                        if (this.actionCode == 24 && (this.frameCounter == 6 || this.frameCounter == 7)) {
                            return;
                        }
                        // Compose the current frame off-screen, then draw it stretched by the shake amount
                        AnimPlayer anim = this.stage;
                        int originX = this.posX - camX;
                        int originY = this.posY - camY;
                        int resource = this.resourceIndex;
                        int action = this.actionIndex;
                        short frameNo = this.frame;
                        byte grow = (byte) GameState.shakeAmount;
                        if (frameNo >= anim.animations[resource].actionFrameCount[action]) {
                            System.out.println("Action Frame Overflow:");
                            System.out.println("type: " + Angles.typeNames[AnimPlayer.typeIndex(anim.typeKeys[resource])]);
                            System.out.println("action: " + anim.animations[resource].actionIds[action]);
                            System.out.println("frame state: " + (frameNo + 1) + "/"
                                    + anim.animations[resource].actionFrameCount[action]);
                            frameNo = 0;
                        }
                        anim.frameIndex = anim.animations[resource].actionFrames[action][frameNo];
                        anim.partCount = anim.animations[resource].framePartCount[anim.frameIndex];
                        int left = anim.animations[resource].framePartX[anim.frameIndex][0];
                        int top = anim.animations[resource].framePartY[anim.frameIndex][0];
                        int right = left + anim.animations[resource].partWidth[anim.animations[resource].frameParts[anim.frameIndex][0]];
                        int bottom = top + anim.animations[resource].partHeight[anim.animations[resource].frameParts[anim.frameIndex][0]];
                        byte[] parts = anim.animations[resource].frameParts[anim.frameIndex];
                        byte[] imageMap = anim.animations[resource].partImageSlot;
                        int[] typeMap = anim.animations[resource].imageIds;
                        byte[] flags = anim.animations[resource].framePartFlags[anim.frameIndex];
                        byte[] offsetsX = anim.animations[resource].framePartX[anim.frameIndex];
                        byte[] offsetsY = anim.animations[resource].framePartY[anim.frameIndex];
                        short[] partWidths = anim.animations[resource].partWidth;
                        short[] partHeights = anim.animations[resource].partHeight;
                        short[] srcXs = anim.animations[resource].partSrcX;
                        short[] srcYs = anim.animations[resource].partSrcY;
                        for (int part = anim.partCount - 1; part > 0; part--) {
                            anim.partIndex = parts[part];
                            if (anim.partIndex < 0) {
                                anim.partIndex += 256;
                            }
                            left = Math.min(left, offsetsX[part]);
                            top = Math.min(top, offsetsY[part]);
                            right = Math.max(right, offsetsX[part] + partWidths[anim.partIndex]);
                            bottom = Math.max(bottom, offsetsY[part] + partHeights[anim.partIndex]);
                        }
                        Image image;
                        Graphics imageGraphics = (image = Image.createImage(right - left, bottom - top)).getGraphics();
                        for (int part = 0; part < anim.partCount; part++) {
                            anim.partIndex = parts[part];
                            if (anim.partIndex < 0) {
                                anim.partIndex += 256;
                            }
                            anim.imageIndex = typeMap[imageMap[anim.partIndex]];
                            anim.drawX = offsetsX[part] - left;
                            anim.drawY = offsetsY[part] - top;
                            int transform = Sprite.TRANS_NONE;
                            if ((flags[part] & 0xf0) != 0) {
                                transform = Sprite.TRANS_MIRROR;
                            }
                            if ((flags[part] & 0xf) != 0) {
                                transform |= Sprite.TRANS_MIRROR_ROT180;
                            }
                            Image partImage;
                            if ((partImage = ImageStore.images[anim.imageIndex]) != null) {
                                // The clip limits each draw to the part's own cell. drawImage
                                // places the whole sheet shifted by the source offset, so without
                                // the clip neighbouring cells would bleed in.
                                imageGraphics.setClip(anim.drawX, anim.drawY, partWidths[anim.partIndex], partHeights[anim.partIndex]);
                                if (transform == Sprite.TRANS_NONE) {
                                    imageGraphics.drawImage(partImage, anim.drawX - srcXs[anim.partIndex],
                                            anim.drawY - srcYs[anim.partIndex], Graphics.TOP | Graphics.LEFT);
                                } else {
                                    imageGraphics.drawRegion(partImage, srcXs[anim.partIndex], srcYs[anim.partIndex],
                                            partWidths[anim.partIndex], partHeights[anim.partIndex], transform, anim.drawX,
                                            anim.drawY, Graphics.TOP | Graphics.LEFT);
                                }
                            }
                        }
                        int imageWidth = right - left;
                        int imageHeight = bottom - top;
                        int[] pixels = new int[imageWidth * imageHeight];
                        image.getRGB(pixels, 0, imageWidth, 0, 0, imageWidth, imageHeight);
                        // opaque white background becomes transparent
                        for (int pixel = pixels.length - 1; pixel >= 0; pixel--) {
                            if (pixels[pixel] == -1) {
                                pixels[pixel] = 16777215;
                            }
                        }
                        int[] scaled = ScreenEffects.scalePixels(pixels, imageWidth, imageHeight, imageWidth + grow * 3 / 4,
                                imageHeight + grow);
                        anim.drawX = originX + anim.animations[resource].frameOffsetX[anim.frameIndex] + left;
                        anim.drawY = originY + anim.animations[resource].frameOffsetY[anim.frameIndex] + top;
                        graphics.setClip(anim.drawX - (grow * 3 / 4 >> 1), anim.drawY - grow, imageWidth + grow * 3 / 4,
                                imageHeight + grow);
                        graphics.drawRGB(scaled, 0, imageWidth + grow * 3 / 4, anim.drawX - (grow * 3 / 4 >> 1),
                                anim.drawY - grow, imageWidth + grow * 3 / 4, imageHeight + grow, true);
                        return;
                    }
                    if (GameState.pauseFlag) {
                        if (++GameState.pauseTimer > 350) {
                            GameState.pauseTimer = 0;
                            GameState.pauseFlag = false;
                        }
                        if ((GameState.pauseAmount -= 10) < 150) {
                            GameState.pauseAmount = 150;
                        }
                        if (this.actionCode == 24 && (this.frameCounter == 6 || this.frameCounter == 7)) {
                            return;
                        }
                        this.stage.drawFrameAlpha(graphics, this.posX - camX, this.posY - camY, this.resourceIndex,
                                this.actionIndex, this.frame, GameState.pauseAmount);
                        return;
                    }
                    GameState.pauseAmount += 10;
                    GameState.pauseTimer = 0;
                    if (GameState.pauseAmount > 255) {
                        GameState.pauseAmount = 255;
                    }
                    if (GameState.pauseAmount != 255) {
                        this.stage.drawFrameAlpha(graphics, this.posX - camX, this.posY - camY, this.resourceIndex,
                                this.actionIndex, this.frame, GameState.pauseAmount);
                        return;
                    }
                    break;
                case 1:
                    switch (this.typeId) {
                        case 12:
                            if (this.actionCode == 6 || this.actionCode == 10) {
                                return;
                            }
                            break;
                        case 18:
                            if (this.actionCode == 6 || this.actionCode == 10) {
                                return;
                            }
                            switch (this.actionCode) {
                                case 32:
                                    graphics.setClip(0, 0, 240, 320);
                                    graphics.setColor(0);
                                    // Unlike the other fillArc calls, the X here uses
                                    // KeyMask.cameraX rather than camX. This draws a 100 px black
                                    // disc centred 50 px above the middle of the actor.
                                    graphics.fillArc(this.posX - KeyMask.cameraX - 50,
                                            this.posY - camY - (this.height >> 1) - 50, 100, 100, 0, 360);
                                    break;
                                case 33: {
                                    int[] idTable = this.stage.getImageIds(this.resourceIndex);
                                    // Ten 25 px rows from y = -cameraY down to 225, plus a cap row
                                    // at 250. Each row is drawn twice: the normal strip, and a
                                    // mirrored copy (transform 2) placed to its left. attackTimer
                                    // trims the source start and shrinks the width (64 -
                                    // attackTimer), so the column narrows as attackTimer grows.
                                    for (int row = 0; row < 10; row++) {
                                        ScreenEffects.drawImageClipped(graphics, ImageStore.images[idTable[0]], this.posX - camX,
                                                0 - KeyMask.cameraY + row * 25, this.attackTimer, 104, 64 - this.attackTimer, 25);
                                        ScreenEffects.drawImageRegion(graphics, ImageStore.images[idTable[0]],
                                                this.posX - camX - (64 - this.attackTimer), 0 - KeyMask.cameraY + row * 25,
                                                this.attackTimer, 104, 64 - this.attackTimer, 25, 2);
                                    }
                                    ScreenEffects.drawImageClipped(graphics, ImageStore.images[idTable[0]], this.posX - camX,
                                            250 - KeyMask.cameraY, this.attackTimer, 129, 64 - this.attackTimer, 24);
                                    ScreenEffects.drawImageRegion(graphics, ImageStore.images[idTable[0]],
                                            this.posX - camX - (64 - this.attackTimer), 250 - KeyMask.cameraY, this.attackTimer,
                                            128, 64 - this.attackTimer, 22, 2);
                                    this.stage.drawFrame(graphics, this.posX - camX, this.posY - camY, this.resourceIndex,
                                            this.actionIndex, this.frame);
                                    return;
                                }
                                case 36: {
                                    this.stage.drawFrame(graphics, this.posX - camX, this.posY - camY, this.resourceIndex,
                                            this.actionIndex, this.frame);
                                    int[] idTable = this.stage.getImageIds(this.resourceIndex);
                                    for (int row = 0; row < 10; row++) {
                                        ScreenEffects.drawImageClipped(graphics, ImageStore.images[idTable[0]], this.posX - camX,
                                                0 - KeyMask.cameraY + row * 25, this.attackTimer, 104, 64 - this.attackTimer, 25);
                                        ScreenEffects.drawImageRegion(graphics, ImageStore.images[idTable[0]],
                                                this.posX - camX - (64 - this.attackTimer), 0 - KeyMask.cameraY + row * 25,
                                                this.attackTimer, 104, 64 - this.attackTimer, 25, 2);
                                    }
                                    ScreenEffects.drawImageClipped(graphics, ImageStore.images[idTable[0]], this.posX - camX,
                                            250 - KeyMask.cameraY, this.attackTimer, 129, 64 - this.attackTimer, 24);
                                    ScreenEffects.drawImageRegion(graphics, ImageStore.images[idTable[0]],
                                            this.posX - camX - (64 - this.attackTimer), 250 - KeyMask.cameraY, this.attackTimer,
                                            128, 64 - this.attackTimer, 22, 2);
                                    return;
                                }
                                default:
                                    break;
                            }
                            break;
                        case 21:
                            if (this.actionCode == 6 || this.actionCode == 10) {
                                return;
                            }
                            break;
                        case 22:
                            if (this.actionCode == 6 || this.actionCode == 10) {
                                return;
                            }
                            switch (this.actionCode) {
                                case 9:
                                    // The disc grows by 10 px a frame up to 120 px across and
                                    // stays at that size. discSize is only reset where action 8
                                    // of type 22 is chosen in update().
                                    this.discSize += 10;
                                    if (this.discSize > 120) {
                                        this.discSize = 120;
                                    }
                                    graphics.setClip(0, 0, 240, 320);
                                    graphics.setColor(3735626);
                                    graphics.fillArc(this.posX - KeyMask.cameraX - (this.discSize >> 1),
                                            this.posY - camY - (this.height >> 1) - (this.discSize >> 1) - 5,
                                            this.discSize, this.discSize, 0, 360);
                                    break;
                                default:
                                    break;
                            }
                            break;
                        case 24:
                            if (this.actionCode == 7) {
                                this.stage.drawFrame(graphics, this.posX - camX, this.posY - camY, this.resourceIndex,
                                        this.actionIndex, this.frame);
                                if (this.frameCounter >= 6 && LevelManager.drawFadeBeam(graphics, this, 0, 120, 40, 300)) {
                                    this.setAction(2);
                                }
                                return;
                            }
                            break;
                        default:
                            if (this.actionCode == 23) {
                                graphics.setClip(0, 0, 240, 320);
                                graphics.setColor(255, 0, 0);
                                graphics.setFont(Angles.mainFont);
                                graphics.drawString("b\u1ea1n l\u00e0 ai?", this.posX - camX - (this.width >> 1),
                                        this.posY - (this.height + 40) - camY, 0);
                            }
                            break;
                    }
                    break;
                case 2:
                    switch (this.typeId) {
                        case 231:
                            if (GameState.requestedScreen == 41 && GameState.phaseActive) {
                                this.drawTick++;
                                if (this.drawTick >= 0 && this.drawTick <= 3) {
                                    ScreenEffects.drawImageClipped(graphics, ImageStore.images[GameCanvas.imgGame17],
                                            this.posX - camX - 5, this.posY - 80 - camY, 0, 0, 18, 30);
                                }
                                if (this.drawTick >= 3 && this.drawTick <= 6) {
                                    this.drawTick = 0;
                                    ScreenEffects.drawImageClipped(graphics, ImageStore.images[GameCanvas.imgGame17],
                                            this.posX - camX - 5, this.posY - 80 - camY, 18, 0, 18, 30);
                                }
                            }
                            break;
                        case 235: {
                            this.stage.drawFrame(graphics, this.posX - camX, this.posY - camY, this.resourceIndex,
                                    this.actionIndex, this.frame);
                            graphics.setClip(0, 0, 240, 320);
                            graphics.setColor(0);
                            for (int dot = 0; dot < 5; dot++) {
                                graphics.fillArc(this.posX - camX - 10, this.posY - camY - 100 + dot * 15, 5, 5, 0, 360);
                            }
                            int[] idTable = this.stage.getImageIds(this.resourceIndex);
                            int imageSlot = 1;
                            if (GameState.stageProgress == 7) {
                                imageSlot = 2;
                            }
                            ScreenEffects.drawImageClipped(graphics, ImageStore.images[idTable[imageSlot]],
                                    this.posX - camX - 15, this.posY - camY - 20, 0, 42, 32, 6);
                            for (int segment = 0; segment < 6; segment++) {
                                ScreenEffects.drawImageClipped(graphics, ImageStore.images[idTable[imageSlot]],
                                        this.posX - camX - 15, this.posY - camY - 20 - 42 - segment * 42, 0, 0, 32, 42);
                            }
                            return;
                        }
                        case 239:
                            if (GameState.pausedDialog) {
                                return;
                            }
                            break;
                        default:
                            break;
                    }
                    break;
                case 3:
                    switch (this.typeId) {
                        case 404:
                            if (this.frameCounter == 0) {
                                return;
                            }
                            break;
                        case 406:
                            if (this.frameCounter == 0) {
                                return;
                            }
                            break;
                        case 408:
                            if (GameState.sceneId == 0 && GameState.inCombat) {
                                return;
                            }
                            if (this.frameCounter == 0) {
                                return;
                            }
                            if (this.actionCode == 2) {
                                return;
                            }
                            break;
                        case 410:
                            this.counter++;
                            graphics.setClip(0, 0, 240, 320);
                            if (this.counter > 4) {
                                this.height += 50;
                                int fillColor = 16316664;
                                int edgeColor = 15231008;
                                int innerColor = 16312376;
                                if (this.width == 0) {
                                    fillColor = 16316664;
                                    edgeColor = 15231008;
                                    innerColor = 16312376;
                                }
                                if (this.width > 6 && this.width < 10) {
                                    fillColor = 16316584;
                                    edgeColor = 11542544;
                                    innerColor = 8817184;
                                }
                                if (this.width > 0 && this.width < 6) {
                                    fillColor = 16300096;
                                    edgeColor = 11542544;
                                    innerColor = 15231008;
                                }
                                graphics.setColor(fillColor);
                                graphics.fillRect(this.posX - camX - 6 + (this.width >> 1), this.posY - camY, 12 - this.width,
                                        this.height);
                                graphics.setColor(edgeColor);
                                graphics.drawLine(this.posX - camX - 6 + (this.width >> 1), this.posY - camY,
                                        this.posX - camX - 6 + (this.width >> 1), this.posY - camY + this.height);
                                graphics.drawLine(this.posX - camX - 6 + (this.width >> 1) + 12 - this.width + 1, this.posY - camY,
                                        this.posX - camX - 6 + (this.width >> 1) + 12 - this.width + 1,
                                        this.posY - camY + this.height);
                                graphics.setColor(innerColor);
                                graphics.drawLine(this.posX - camX - 6 + (this.width >> 1) + 1, this.posY - camY,
                                        this.posX - camX - 6 + (this.width >> 1) + 1, this.posY - camY + this.height);
                                graphics.drawLine(this.posX - camX - 6 + (this.width >> 1) + 12 - this.width, this.posY - camY,
                                        this.posX - camX - 6 + (this.width >> 1) + 12 - this.width,
                                        this.posY - camY + this.height);
                                if (this.height > 240) {
                                    this.height = 240;
                                    this.width++;
                                    if (this.width > 12) {
                                        this.width = 0;
                                        this.height = 0;
                                        this.counter = 0;
                                        this.setAction(0);
                                    }
                                    return;
                                }
                            }
                            return;
                        default:
                            break;
                    }
                    break;
                default:
                    break;
            }
            this.stage.drawFrame(graphics, this.posX - camX, this.posY - camY, this.resourceIndex, this.actionIndex,
                    this.frame);
            return;
        } catch (Exception e) {
            return;
        }
    }

    public final void syncPosition() {
        this.posX = this.spawnX;
        this.posY = this.spawnY;
        this.prevX = this.posX;
        this.prevY = this.posY;
        this.facing = this.initialFacing;
        if (this.nextAction == 0) {
            this.nextAction = 1;
        }
        if (this.nextAction == -1) {
            this.nextAction = 0;
        }
        this.actionCode = this.nextAction;
    }

    public final void setSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    /**
     * Switches action and always resets frameCounter. Only typeId 0 has per-action side effects
     * here, such as hitbox size, shared cooldowns and flags. prevAction keeps the action being
     * replaced so update() and receiveHit() can react to the transition.
     */
    public final void setAction(int action) {
        this.prevAction = this.actionCode;
        this.actionCode = (byte) action;
        this.frameCounter = 0;
        switch (this.typeId) {
            case 0:
                if (this.actionCode != 4) {
                    this.stepCount = 0;
                    this.subState = -2;
                }
                switch (this.actionCode) {
                    case 2:
                        this.setSize(24, 55);
                        return;
                    case 3:
                        this.setSize(24, 57);
                        return;
                    case 5:
                        GameState.pauseFlag = false;
                        return;
                    case 7:
                        GameState.cooldowns[4] = 600;
                        GameState.cooldownMax[4] = 600;
                        GameState.cooldowns[1] = 600;
                        return;
                    case 8:
                        GameState.cooldowns[3] = 150;
                        return;
                    case 12:
                        this.frameCounter = 0;
                        this.frame = 0;
                        this.counter = 0;
                        this.setSize(24, 65);
                        return;
                    case 13:
                        this.frameCounter = 0;
                        this.frame = 0;
                        this.velocityY = 0;
                        this.counter = 1;
                        this.setSize(24, 65);
                        return;
                    case 14:
                        this.velocityX = 0;
                        this.velocityY = 0;
                        this.setSize(24, 40);
                        return;
                    case 15:
                        this.frameCounter = 0;
                        this.frame = 0;
                        this.velocityX = 0;
                        this.velocityY = 0;
                        this.counter = 0;
                        this.setSize(24, 65);
                        return;
                    case 16:
                    case 17:
                    case 21:
                        this.frameCounter = 0;
                        this.frame = 0;
                        return;
                    case 19:
                        this.counter = 0;
                        this.velocityX = 0;
                        this.velocityY = 0;
                        this.cooldownTimer = 0;
                        this.setSize(24, 57);
                        if (this.prevAction == 13) {
                            LevelManager.spawnSprite(LevelManager.effects, 403, 1, this.facing,
                                    this.facing == 1 ? this.posX + 4 : this.posX - 4, this.posY + 3);
                            return;
                        }
                        return;
                    case 24:
                        GameState.inCombat = true;
                        return;
                    case 29:
                        GameState.cooldowns[0] = 120;
                        return;
                    case 30:
                        return;
                    case 32:
                        GameState.cooldowns[2] = 150;
                        return;
                    case 33:
                        GameState.cooldowns[4] = 480;
                        GameState.cooldownMax[4] = 480;
                        GameState.pauseFlag = !GameState.pauseFlag;
                        this.actionCode = this.prevAction;
                        return;
                    default:
                        return;
                }
            default:
                break;
        }
    }

    public final boolean playAction(int action, boolean loop) {
        if (this.currentAction != action) {
            this.currentAction = action;
            this.frame = 0;
            this.frameCounter = 0;
            int index = 0;
            while (true) {
                int found;
                if (action == this.stage.animations[this.resourceIndex].actionIds[index]) {
                    found = index;
                } else {
                    index++;
                    if (index != this.stage.animations[this.resourceIndex].actionCount) {
                        continue;
                    }
                    System.out.println("Action " + action + " not found in "
                            + Angles.typeNames[AnimPlayer.typeIndex(this.stage.typeKeys[this.resourceIndex])]);
                    found = 0;
                }
                this.actionIndex = found;
                break;
            }
        }
        this.frameTotal = this.stage.animations[this.resourceIndex].actionFrameCount[this.actionIndex];
        this.frameCounter++;
        this.frame = this.stage.getFrameIndex(this.resourceIndex, this.actionIndex, this.frameCounter);
        if (this.frame >= this.frameTotal - 1) {
            if (!loop) {
                this.frame = (short) (this.frameTotal - 1);
            } else {
                this.frameCounter = 0;
                this.frame = 0;
            }
            return true;
        }
        return false;
    }

    public final int[] getHitBox(int n) {
        int[] box = new int[4];
        int hitIndex;
        if ((hitIndex = this.stage.findIndex(this.resourceIndex, this.actionIndex, this.frame, 51)) == -1) {
            return box;
        }
        try {
            int frameEntry = this.stage.animations[this.resourceIndex].actionFrames[this.actionIndex][this.frame];
            box[0] = this.posX + (this.stage.animations[this.resourceIndex].hitX[frameEntry][hitIndex]
                    + this.stage.animations[this.resourceIndex].frameOffsetX[frameEntry]
                    - (this.stage.animations[this.resourceIndex].hitW[frameEntry][hitIndex] >> 1));
            box[1] = this.posY + (this.stage.animations[this.resourceIndex].hitY[frameEntry][hitIndex]
                    + this.stage.animations[this.resourceIndex].frameOffsetY[frameEntry]
                    - (this.stage.animations[this.resourceIndex].hitH[frameEntry][hitIndex] >> 1));
            box[2] = this.stage.animations[this.resourceIndex].hitW[frameEntry][hitIndex];
            box[3] = this.stage.animations[this.resourceIndex].hitH[frameEntry][hitIndex];
        } catch (Exception e) {
            e.printStackTrace();
        }
        return box;
    }

    public final void update() {
        if (this.actionCode == 0) {
            return;
        }
        updateSwitch: switch (this.state) {
            case 0:
                if (this.cooldown > 0) {
                    this.cooldown--;
                }
                if (this.cooldownTimer > 0) {
                    this.cooldownTimer--;
                }
                if (!GameState.inCombat && this.cooldown <= 0 && this.actionCode != 5
                        && (LevelManager.tileAt(this.posX - (this.width >> 1), this.posY + 1) == 4
                                || LevelManager.tileAt(this.posX + (this.width >> 1), this.posY + 1) == 4)) {
                    this.takeDamage(10 + (GameState.world + 1) * 5);
                    LevelManager.player.timer = 10;
                }
                switch (this.actionCode) {
                    case 2:
                    case 26:
                        this.velocityX = 0;
                        GameState.inCombat = false;
                        this.playAction(1 + this.facing, true);
                        if (this.isUnsupported() && !this.isOnPlatform()) {
                            this.setAction(13);
                        }
                        break;
                    case 3:
                    case 25:
                        // The sign of +/-8 gives the direction: facing 1 moves left.
                        this.velocityX = (short) (this.facing == 1 ? -8 : 8);
                        this.playAction(3 + this.facing, true);
                        this.move(this.velocityX, this.velocityY);
                        if (this.isUnsupported() && !this.isOnPlatform()) {
                            this.setAction(13);
                        }
                        if (this.posX < 0) {
                            this.posX = 0;
                        }
                        // Clamped to the right edge of the view, which is cameraX + 240. The left
                        // edge is clamped to the world at 0 rather than to the view.
                        if (this.posX > KeyMask.cameraX + 240) {
                            this.posX = KeyMask.cameraX + 240;
                        }
                        break;
                    case 4:
                        this.velocityX = 0;
                        this.playAction(7 + this.facing + this.subState, false);
                        this.stepCount++;
                        if (this.stepCount > 6) {
                            this.stepCount = 0;
                            this.subState = -2;
                            this.setAction(2);
                        }
                        if (this.isUnsupported() && !this.isOnPlatform()) {
                            this.setAction(13);
                            break;
                        }
                        if (LevelManager.collideEnemies(this) && this.subState == 4) {
                            GameState.attackLock = 3;
                        }
                        break;
                    case 5:
                        if (GameState.sceneId != 30) {
                            this.cooldown = 9;
                        }
                        this.playAction(5 + this.facing, false);
                        if (!this.isOnPlatform()) {
                            this.move(this.facing == 0 ? -10 : 10, 0);
                            this.counter += 10;
                            if (this.counter > this.timer) {
                                this.timer = 0;
                                this.counter = 0;
                            }
                        }
                        this.setAction(this.stats[0] <= 0 ? 6 : 2);
                        break;
                    case 6:
                        GameState.requestedScreen = 42;
                        this.setAction(0);
                        GameState.deathPending = false;
                        break;
                    case 7:
                        if (this.playAction(41 + this.facing, true)) {
                            GameState.attackLock = 8;
                            GameState.shaking = true;
                            if (GameState.sceneId == 81) {
                                this.setAction(26);
                                break;
                            }
                            this.setAction(2);
                        }
                        break;
                    case 8:
                    case 32:
                    case 38:
                        if (this.actionCode == 32) {
                            this.holdCounter++;
                            if (this.holdCounter > 80) {
                                this.holdCounter = 0;
                                this.engaged = false;
                                this.attackTimer = 0;
                                GameState.inCombat = false;
                                GameState.charged = false;
                                this.flagged = false;
                                this.setAction(2);
                                ScreenEffects.fadingOut = true;
                                return;
                            }
                        }
                        GameState.inCombat = true;
                        if (this.playAction((!GameState.charged ? 33 : 35) + this.facing, GameState.charged)) {
                            if (!GameState.charged && this.actionCode == 32) {
                                LevelManager.spawnSprite(LevelManager.effects, 407, 1, 0, KeyMask.cameraX + 120,
                                        KeyMask.cameraY + 320);
                                LevelManager.spawnSprite(LevelManager.hudSprites, 407, 2, 0, KeyMask.cameraX + 120 - 18,
                                        KeyMask.cameraY + 320 - 30);
                            }
                            GameState.charged = true;
                        }
                        this.attackTimer++;
                        if (this.actionCode != 8 && this.actionCode != 38 ? this.attackTimer >= 40 : this.attackTimer >= 50) {
                            this.attackTimer = (byte) (this.actionCode != 8 && this.actionCode != 38 ? 41 : 51);
                            int busy = 0;
                            if (this.actionCode != 8 && this.actionCode != 38) {
                                for (int i = 0; i < LevelManager.effects.length; i++) {
                                    if (LevelManager.effects[i].typeId == 406 && LevelManager.effects[i].actionCode != 0) {
                                        busy = 1;
                                        this.flagged = false;
                                    }
                                }
                            } else {
                                for (int i = 0; i < LevelManager.particles.length; i++) {
                                    if (LevelManager.particles[i].typeId == 507 && LevelManager.particles[i].actionCode == 1
                                            && LevelManager.particles[i].actionCode != 0) {
                                        busy = 1;
                                        this.flagged = false;
                                    }
                                }
                            }
                            if (busy == 0 && !this.engaged) {
                                this.engaged = true;
                                for (int i = 0; i < LevelManager.enemies.length; i++) {
                                    Actor enemy = LevelManager.enemies[i];
                                    if (enemy != null && enemy.actionCode != 0 && enemy.actionCode != 34
                                            && enemy.posX + (enemy.width >> 1) > KeyMask.cameraX
                                            && enemy.posX - (enemy.width >> 1) < KeyMask.cameraX + 240
                                            && enemy.posY > KeyMask.cameraY
                                            && enemy.posY - enemy.height < KeyMask.cameraY + 320) {
                                        enemy.stats[0] -= this.damage
                                                * GameState.skillValues[GameState.skillIndex(this.actionCode)][GameState.skillLevels[2] << 1]
                                                / 100;
                                        LevelManager.addTimedEffect(enemy.posX, enemy.posY - enemy.height,
                                                this.damage
                                                        * GameState.skillValues[GameState.skillIndex(this.actionCode)][GameState.skillLevels[2] << 1]
                                                        / 100,
                                                (short) 0);
                                        LevelManager.spawnSprite(LevelManager.effects, 400, ScreenEffects.randomRange(7, 8), 0,
                                                enemy.posX, enemy.posY - (enemy.height >> 1));
                                        LevelManager.spawnSprite(LevelManager.effects, 400, 3, enemy.facing, enemy.posX,
                                                enemy.posY - (enemy.height >> 1));
                                        LevelManager.spawnSprite(LevelManager.effects, 400, ScreenEffects.randomRange(9, 11),
                                                enemy.facing, enemy.posX, enemy.posY - (enemy.height >> 1));
                                        if (this.actionCode != 8 && this.actionCode != 38) {
                                            if (enemy.stats[0] <= 0) {
                                                enemy.setAction(6);
                                            }
                                        } else {
                                            LevelManager.spawnPooled(507, 2, enemy.posX, enemy.posY, 0, 0, 100);
                                            enemy.setAction(31);
                                        }
                                    }
                                }
                            }
                            if (busy == 0) {
                                if (!this.flagged) {
                                    ScreenEffects.fadingIn = true;
                                    if (this.actionCode == 32) {
                                        ScreenEffects.fadeColor = 16773120;
                                    } else {
                                        ScreenEffects.fadeColor = 16711680;
                                    }
                                    this.flagged = true;
                                }
                                if (ScreenEffects.fadeDone) {
                                    this.holdCounter = 0;
                                    this.engaged = false;
                                    this.attackTimer = 0;
                                    GameState.inCombat = false;
                                    GameState.charged = false;
                                    this.flagged = false;
                                    if (this.actionCode != 38) {
                                        if (GameState.sceneId == 81) {
                                            this.setAction(26);
                                        } else {
                                            this.setAction(2);
                                        }
                                        ScreenEffects.fadingOut = true;
                                        break;
                                    }
                                    this.setAction(26);
                                }
                            }
                            break;
                        }
                        if (GameState.charged) {
                            if (this.actionCode != 8 && this.actionCode != 38) {
                                LevelManager.spawnPooled(501, 1,
                                        this.facing == 0 ? ScreenEffects.randomRange(KeyMask.cameraX - 240, KeyMask.cameraX)
                                                : ScreenEffects.randomRange(KeyMask.cameraX + 240, KeyMask.cameraX + 480),
                                        ScreenEffects.randomRange(KeyMask.cameraY - 160, KeyMask.cameraY), this.facing, 15, 50);
                            } else {
                                LevelManager.spawnPooled(507, 1,
                                        this.facing == 0 ? ScreenEffects.randomRange(KeyMask.cameraX - 100, KeyMask.cameraX - 30)
                                                : ScreenEffects.randomRange(KeyMask.cameraX + 240 + 30, KeyMask.cameraX + 240 + 100),
                                        ScreenEffects.randomRange(KeyMask.cameraY, KeyMask.cameraY + 320), this.facing, 50, 50);
                            }
                            if (this.actionCode != 8 && this.actionCode != 38 ? this.attackTimer > 10 : this.attackTimer > 10) {
                                for (int i = 0; i < LevelManager.enemies.length; i++) {
                                    Actor enemy = LevelManager.enemies[i];
                                    if (enemy != null && enemy.actionCode != 0 && enemy.actionCode != 34
                                            && enemy.posX + (enemy.width >> 1) > KeyMask.cameraX
                                            && enemy.posX - (enemy.width >> 1) < KeyMask.cameraX + 240
                                            && enemy.posY > KeyMask.cameraY
                                            && enemy.posY - enemy.height < KeyMask.cameraY + 320) {
                                        enemy.counter++;
                                        if (enemy.counter > 3) {
                                            enemy.counter = 0;
                                            LevelManager.spawnSprite(LevelManager.effects, 400, ScreenEffects.randomRange(7, 8), 0,
                                                    enemy.posX, enemy.posY - (enemy.height >> 1));
                                            LevelManager.spawnSprite(LevelManager.effects, 400, 3, enemy.facing, enemy.posX,
                                                    enemy.posY - (enemy.height >> 1));
                                            LevelManager.spawnSprite(LevelManager.effects, 400, ScreenEffects.randomRange(9, 11),
                                                    enemy.facing, enemy.posX, enemy.posY - (enemy.height >> 1));
                                        }
                                    }
                                }
                            }
                        }
                        break;
                    case 10:
                        this.playAction(19 + this.facing, false);
                        break;
                    case 11:
                        this.playAction(19 + this.facing, false);
                        break;
                    case 12:
                        this.playAction(17 + this.facing, true);
                        this.velocityY = (short) (27 - this.counter++ * 6);
                        this.move(this.velocityX, -this.velocityY);
                        if (this.velocityY <= 0) {
                            this.counter = 1;
                            this.setAction(20);
                        }
                        break;
                    case 13:
                        this.velocityY = (short) (this.counter++ << 3);
                        this.move(this.velocityX, this.velocityY);
                        if (this.velocityY >= 12) {
                            this.velocityY = 12;
                        }
                        this.playAction(21 + this.facing, true);
                        break;
                    case 14:
                        this.playAction(13 + this.facing, true);
                        if (this.isUnsupported() && !this.isOnPlatform()) {
                            this.setAction(13);
                        }
                        break;
                    case 15:
                        this.playAction(27 + this.facing, true);
                        if (!this.snapToCeiling()) {
                            this.setAction(13);
                        }
                        break;
                    case 16:
                        this.velocityX = (short) (this.facing == 1 ? -5 : 5);
                        this.playAction(29 + this.facing, true);
                        this.move(this.velocityX, 0);
                        if (!this.snapToCeiling()) {
                            this.setAction(13);
                        }
                        break;
                    case 18:
                        if (this.playAction(15 + this.facing, true)) {
                            LevelManager.spawnSprite(LevelManager.effects, 403, 1, this.facing,
                                    this.facing == 1 ? this.posX + 4 : this.posX - 4, this.posY + 3);
                            this.setAction(12);
                        }
                        break;
                    case 19:
                        if (this.playAction(25 + this.facing, true)) {
                            this.setAction(2);
                        }
                        break;
                    case 20:
                        this.move(this.velocityX, -this.velocityY);
                        if (this.playAction(19 + this.facing, true)) {
                            this.setAction(13);
                        }
                        break;
                    case 21:
                        this.velocityY = (short) (this.counter++ << 1);
                        if (this.playAction(23 + this.facing, false)) {
                            this.counter = 0;
                            this.setAction(13);
                        }
                        if (this.velocityY >= 12) {
                            this.velocityY = 12;
                        }
                        LevelManager.collideEnemies(this);
                        break;
                    case 22:
                        this.playAction(31 + this.facing, true);
                        break;
                    case 24: {
                        if (GameState.targetIndex == -1) {
                            this.setAction(2);
                            return;
                        }
                        if (GameState.inCombat) {
                            LevelManager.enemies[GameState.targetIndex].setAction(5);
                        }
                        if (this.playAction(31 + this.facing, false)) {
                            this.counter++;
                            if (this.counter > 5) {
                                GameState.inCombat = false;
                                if (GameState.sceneId == 81) {
                                    this.setAction(26);
                                    LevelManager.enemies[GameState.targetIndex].setAction(6);
                                } else {
                                    LevelManager.enemies[GameState.targetIndex].setAction(6);
                                    LevelManager.spawnBurst((short) LevelManager.enemies[GameState.targetIndex].posX,
                                            (short) LevelManager.enemies[GameState.targetIndex].posY, GameState.coinPool,
                                            (short) 405, (short) 1, (short) (Angles.rewards[GameState.world] / 10));
                                    if (LevelManager.player.level < 25) {
                                        if (GameCanvas.touchHandler.isHeld(5)) {
                                            LevelManager.player.stats[4] += LevelManager.enemies[GameState.targetIndex].stats[5] << 2;
                                        } else {
                                            LevelManager.player.stats[4] += LevelManager.enemies[GameState.targetIndex].stats[5];
                                        }
                                    }
                                    GameState.finisherKills++;
                                    GameState.finisherTotal++;
                                    this.setAction(2);
                                }
                                this.counter = 0;
                            }
                        }
                        Actor target = LevelManager.enemies[GameState.targetIndex];
                        if (this.counter == 1) {
                            LevelManager.spawnSprite(LevelManager.effects, 400, 3, 0, target.posX,
                                    target.posY - (target.height >> 1));
                            LevelManager.spawnSprite(LevelManager.effects, 400, 7, ScreenEffects.randomRange(0, 1), target.posX,
                                    target.posY - (target.height >> 1));
                            LevelManager.spawnSprite(LevelManager.effects, 400, ScreenEffects.randomRange(9, 11), this.facing,
                                    this.posX, this.posY - (this.height >> 1));
                        }
                        if (this.counter == 3) {
                            LevelManager.spawnSprite(LevelManager.effects, 400, 7, ScreenEffects.randomRange(0, 1), target.posX,
                                    target.posY - (target.height >> 1));
                            LevelManager.spawnSprite(LevelManager.effects, 400, ScreenEffects.randomRange(9, 11), this.facing,
                                    this.posX, this.posY - (this.height >> 1));
                        }
                        if (this.counter == 5) {
                            LevelManager.spawnSprite(LevelManager.effects, 400, 7, ScreenEffects.randomRange(0, 1), target.posX,
                                    target.posY - (target.height >> 1));
                            LevelManager.spawnSprite(LevelManager.effects, 400, ScreenEffects.randomRange(9, 11), this.facing,
                                    this.posX, this.posY - (this.height >> 1));
                        }
                        break;
                    }
                    case 27:
                        if (this.playAction(7 + this.facing + this.counter, true)) {
                            this.counter += 2;
                            if (this.counter > 5) {
                                this.counter = 0;
                                this.setAction(26);
                            }
                        }
                        if (GameState.sceneId == 81) {
                            LevelManager.collideEnemies(this);
                        }
                        break;
                    case 29:
                    case 39:
                        this.prevX = this.posX;
                        if (this.playAction(37 + this.facing, false)) {
                            this.velocityX = (short) (this.facing == 1 ? -130 : 130);
                            this.stepHorizontal(this.velocityX);
                            this.setAction(30);
                        }
                        if (this.prevX != this.posX) {
                            this.collidePlatforms(LevelManager.slopeLines, this);
                            if (Math.abs(this.prevX - this.posX) < 30) {
                                KeyMask.cameraX += this.facing == 1 ? -Math.abs(this.prevX - this.posX)
                                        : Math.abs(this.prevX - this.posX);
                            } else {
                                KeyMask.cameraX += this.facing == 1 ? -30 : 30;
                            }
                            LevelManager.collectItems();
                        }
                        ScreenEffects.clampCamera();
                        break;
                    case 30:
                        if (this.playAction(39 + this.facing, true)) {
                            if (this.prevAction == 39) {
                                this.setAction(26);
                            } else {
                                this.setAction(2);
                            }
                            this.velocityX = (short) (this.facing == 1 ? -20 : 20);
                        }
                        break;
                    case 46:
                        this.playAction(43, true);
                        break;
                    case 47:
                        if (this.playAction(44, true)) {
                            this.setAction(48);
                        }
                        break;
                    case 48:
                        if (this.playAction(45, true)) {
                            this.setAction(26);
                        }
                        break;
                    case 55:
                        if (this.playAction(7 + this.facing, true)) {
                            this.setAction(26);
                        }
                        if (GameState.sceneId == 81) {
                            LevelManager.collideEnemies(this);
                        }
                        break;
                    default:
                        break;
                }
                if (!GameState.scriptLock) {
                    this.clampToCamera();
                    return;
                }
                break;
            case 1:
                if (this.actionCode != 34 && GameState.requestedScreen != 45 && !GameState.pauseFlag
                        && LevelManager.player.actionCode != 29 && LevelManager.player.actionCode != 30) {
                    LevelManager.retainEnemy(this, LevelManager.player);
                }
                enemySwitch: switch (this.typeId) {
                    case 10:
                    case 11:
                    case 13:
                    case 14:
                    case 15:
                    case 16:
                    case 17:
                        if (GameState.pauseFlag) {
                            this.engaged = false;
                        }
                        switch (this.actionCode) {
                            case 1:
                                this.skipAction = false;
                                this.setAction(2);
                                return;
                            case 2:
                            case 19:
                                this.skipAction = false;
                                if (this.playAction(1 + this.facing, true)) {
                                    this.setAction(3);
                                    return;
                                }
                                break updateSwitch;
                            case 3: {
                                this.skipAction = false;
                                if (this.savedPos[0] == 0) {
                                    this.savedPos[0] = this.posX;
                                    this.savedPos[1] = this.posY;
                                    this.facing = (byte) (this.posX > this.bounds[0] ? 1 : 0);
                                }
                                this.playAction(3 + this.facing, true);
                                if (!ScreenEffects.checkRange(this.posX, LevelManager.player.posX, this.rangeNear, 0)
                                        || !ScreenEffects.checkRange(this.posY, LevelManager.player.posY, this.height >> 1, 0)) {
                                    if (this.bounds[0] < this.bounds[2]) {
                                        if (this.posX >= this.bounds[2]) {
                                            this.facing = 1;
                                        }
                                        if (this.posX <= this.bounds[0]) {
                                            this.facing = 0;
                                        }
                                    } else {
                                        if (this.posX >= this.bounds[0]) {
                                            this.facing = 1;
                                        }
                                        if (this.posX <= this.bounds[2]) {
                                            this.facing = 0;
                                        }
                                    }
                                }
                                if (!GameState.pauseFlag
                                        && ScreenEffects.checkRange(this.posX, LevelManager.player.posX, this.rangeNear, 0)
                                        && ScreenEffects.checkRange(this.posY, LevelManager.player.posY, this.height >> 1, 0)
                                        && this.engaged) {
                                    this.facing = (byte) (LevelManager.player.posX <= this.posX ? 1 : 0);
                                }
                                if (!GameState.pauseFlag
                                        && ScreenEffects.checkRange(this.posX, LevelManager.player.posX, this.rangeFar, 0)
                                        && ScreenEffects.checkRange(this.posY, LevelManager.player.posY, this.height >> 1, 0)
                                        && this.engaged) {
                                    this.setAction(35);
                                }
                                if (!GameState.pauseFlag && ScreenEffects.checkRange(this.posX, LevelManager.player.posX, 120, 0)
                                        && ScreenEffects.checkRange(this.posY, LevelManager.player.posY, this.height >> 1, 0)
                                        && !this.engaged
                                        && (this.facing == 1 ? LevelManager.player.posX < this.posX
                                                : LevelManager.player.posX > this.posX)) {
                                    this.engaged = true;
                                    if (this.linkFlag == 1) {
                                        this.setAction(23);
                                    }
                                }
                                this.velocityX = (short) (this.facing == 0 ? this.speed : -this.speed);
                                this.move(this.velocityX, 0);
                                if (this.isUnsupported() && !this.isOnPlatform()) {
                                    this.setAction(13);
                                }
                                if (this.typeId == 13) {
                                    this.counter++;
                                    if (this.counter > 10) {
                                        this.counter = 0;
                                        this.setAction(36);
                                        return;
                                    }
                                }
                                break updateSwitch;
                            }
                            case 4:
                                if (this.playAction(7 + this.facing, false)) {
                                    if (this.typeId == 17) {
                                        this.counter++;
                                        if (this.counter > 10) {
                                            this.counter = 0;
                                            this.setAction(2);
                                        }
                                    } else {
                                        this.setAction(2);
                                    }
                                    this.skipAction = false;
                                }
                                if (!GameState.inCombat) {
                                    switch (this.typeId) {
                                        case 11:
                                        case 15:
                                            if (this.frameCounter == 7) {
                                                if (this.typeId == 11) {
                                                    LevelManager.spawnPooled(500, 1, this.posX,
                                                            this.posY - (this.height >> 1) - 6, this.facing, 30, this.damage);
                                                    return;
                                                }
                                                if (this.typeId == 15) {
                                                    LevelManager.spawnPooled(508, 1,
                                                            this.posX + (this.facing == 0 ? this.width >> 1 : -(this.width >> 1)),
                                                            this.posY - 5, this.facing, 6, this.damage);
                                                    return;
                                                }
                                            }
                                            break;
                                        case 14:
                                            if (this.frameCounter == 12) {
                                                GameState.attackLock = 5;
                                            }
                                            LevelManager.landOn(this, LevelManager.player);
                                            LevelManager.player.timer = 15;
                                            return;
                                        default:
                                            LevelManager.landOn(this, LevelManager.player);
                                            LevelManager.player.timer = 10;
                                            return;
                                    }
                                }
                                break updateSwitch;
                            case 5:
                                // Action 5 is the hurt reaction. Half the time the enemy
                                // counter-attacks at once. skipAction then makes receiveHit() ignore
                                // the next hit, except for type 15.
                                if (ScreenEffects.randomRange(0, 1) == 1) {
                                    this.setAction(4);
                                    if (this.typeId != 15) {
                                        this.skipAction = true;
                                    }
                                }
                                if (this.typeId != 14 && this.typeId != 17) {
                                    if (this.playAction(5 + this.facing, true)) {
                                        this.setAction(this.stats[0] <= 0 ? 6 : 2);
                                        return;
                                    }
                                    break updateSwitch;
                                }
                                this.setAction(this.stats[0] <= 0 ? 6 : 2);
                                return;
                            case 6:
                                if (this.typeId == 15) {
                                    if (this.playAction(9 + this.facing, true)) {
                                        if (LevelManager.overlaps(this, LevelManager.player)) {
                                            LevelManager.player.takeDamage(this.damage);
                                        }
                                        this.die();
                                        return;
                                    }
                                    break updateSwitch;
                                }
                                this.die();
                                break enemySwitch;
                            case 13:
                                this.playAction(1 + this.facing, true);
                                this.velocityY = (short) (this.counter++ << 3 >> 1);
                                this.move(this.velocityX, this.velocityY);
                                if (this.velocityY >= 12) {
                                    this.velocityY = 12;
                                    return;
                                }
                                break updateSwitch;
                            case 23:
                                this.playAction(1 + this.facing, true);
                                this.counter++;
                                if (this.counter > 30) {
                                    this.counter = 0;
                                    this.setAction(3);
                                    return;
                                }
                                break updateSwitch;
                            case 25:
                                this.velocityX = (short) (this.facing == 0 ? this.speed : -this.speed);
                                this.playAction(3 + this.facing, true);
                                this.move(this.velocityX, 0);
                                return;
                            case 26:
                                this.playAction(1 + this.facing, true);
                                return;
                            case 27:
                                this.playAction(7 + this.facing, true);
                                return;
                            case 31:
                                this.counter++;
                                if (this.counter > 20) {
                                    this.counter = 0;
                                    this.setAction(5);
                                    return;
                                }
                                break updateSwitch;
                            case 34:
                                this.skipAction = false;
                                this.counter++;
                                if (this.counter > 200) {
                                    this.counter = 0;
                                    this.posX = this.savedPos[0];
                                    this.posY = this.savedPos[1];
                                    switch (this.typeId) {
                                        case 10:
                                            this.setStats(300 * Angles.percents[GameState.world << 1] / 100, 350, 0, 0, 0,
                                                    Angles.rewards[0], 120 * Angles.percents[(GameState.world << 1) + 1] / 100, 0);
                                            this.setSize(28, 55);
                                            break;
                                        case 11:
                                            this.setStats(240 * Angles.percents[GameState.world << 1] / 100,
                                                    300 * Angles.percents[GameState.world << 1] / 100, 0, 0, 0, Angles.rewards[0],
                                                    100 * Angles.percents[(GameState.world << 1) + 1] / 100, 0);
                                            this.setSize(28, 55);
                                            break;
                                        case 13:
                                            this.setStats(280 * Angles.percents[GameState.world << 1] / 100, 280, 0, 0, 0,
                                                    Angles.rewards[0], 130 * Angles.percents[(GameState.world << 1) + 1] / 100, 0);
                                            this.setSize(28, 55);
                                            break;
                                        case 14:
                                            this.setStats(360 * Angles.percents[GameState.world << 1] / 100, 450, 0, 0, 0,
                                                    Angles.rewards[0], 150 * Angles.percents[(GameState.world << 1) + 1] / 100, 0);
                                            this.setSize(36, 60);
                                            break;
                                        case 15:
                                            this.setStats(300 * Angles.percents[GameState.world << 1] / 100, 350, 0, 0, 0,
                                                    Angles.rewards[0], 140 * Angles.percents[(GameState.world << 1) + 1] / 100, 0);
                                            this.setSize(33, 50);
                                            break;
                                        case 16:
                                            this.setStats(400 * Angles.percents[GameState.world << 1] / 100, 500, 0, 0, 0,
                                                    Angles.rewards[0], 200 * Angles.percents[(GameState.world << 1) + 1] / 100, 0);
                                            this.setSize(32, 70);
                                            break;
                                        case 17:
                                            this.setStats(320 * Angles.percents[GameState.world << 1] / 100, 500, 0, 0, 0,
                                                    Angles.rewards[0], 180 * Angles.percents[(GameState.world << 1) + 1] / 100, 0);
                                            this.setSize(32, 45);
                                            break;
                                        default:
                                            break;
                                    }
                                    this.engaged = false;
                                    this.setAction(2);
                                    return;
                                }
                                break updateSwitch;
                            case 35:
                                this.playAction(1 + this.facing, true);
                                this.counter++;
                                if (this.counter > 5) {
                                    this.counter = 0;
                                    this.setAction(4);
                                    return;
                                }
                                break updateSwitch;
                            case 36:
                                this.playAction(1 + this.facing, true);
                                this.counter++;
                                if (this.counter > 12) {
                                    this.counter = 0;
                                    this.setAction(2);
                                    return;
                                }
                                break updateSwitch;
                            case 37:
                                if (this.playAction(5 + this.facing, false)) {
                                    this.counter++;
                                    if (this.counter > 10) {
                                        this.counter = 0;
                                        this.setAction(2);
                                        return;
                                    }
                                }
                                break updateSwitch;
                            default:
                                break enemySwitch;
                        }
                    case 12:
                        switch (this.actionCode) {
                            case 1:
                                this.setAction(2);
                                this.facing = (byte) (LevelManager.player.posX < this.posX ? 1 : 0);
                                break;
                            case 2:
                                this.skipAction = false;
                                this.playAction(1 + this.facing, true);
                                this.facing = (byte) (LevelManager.player.posX < this.posX ? 1 : 0);
                                if (ScreenEffects.checkRange(this.posX, LevelManager.player.posX, this.rangeFar, 0)
                                        && ScreenEffects.checkRange(this.posY, LevelManager.player.posY, 48, 0)) {
                                    this.counter++;
                                    if (this.counter > 8) {
                                        this.counter = 0;
                                        this.setAction(4);
                                    }
                                    break;
                                }
                                if (ScreenEffects.checkRange(this.posY, LevelManager.player.posY, 50, 1)) {
                                    if (ScreenEffects.checkRange(this.posX, LevelManager.player.posX, this.rangeNear + 30, 1)) {
                                        this.setAction(3);
                                    } else {
                                        this.attackTimer++;
                                        if (this.attackTimer > 10) {
                                            this.attackTimer = 0;
                                            this.prevY = this.posY;
                                            if (ScreenEffects.randomRange(0, 2) == 1) {
                                                this.setAction(3);
                                            } else if (this.stats[0] < this.stats[1] / 3) {
                                                if (GameState.sceneId != 5) {
                                                    this.setAction(32);
                                                } else {
                                                    this.setAction(8);
                                                }
                                            } else {
                                                this.setAction(29);
                                            }
                                        }
                                    }
                                } else if (ScreenEffects.checkRange(this.posX, LevelManager.player.posX, this.rangeFar, 1)) {
                                    this.setAction(3);
                                }
                                if (this.isUnsupported()) {
                                    this.setAction(12);
                                }
                                break;
                            case 3:
                                this.playAction(3 + this.facing, true);
                                if (LevelManager.player.posY == this.posY) {
                                    this.facing = (byte) (LevelManager.player.posX < this.posX ? 1 : 0);
                                }
                                this.velocityX = (short) (this.facing == 0 ? this.speed : -this.speed);
                                this.move(this.velocityX, 0);
                                if (this.posX < KeyMask.cameraX + this.width) {
                                    this.facing = 0;
                                }
                                if (this.posX > KeyMask.cameraX + 240 - this.width) {
                                    this.facing = 1;
                                }
                                if (ScreenEffects.checkRange(this.posY, LevelManager.player.posY, 50, 1)
                                        && ScreenEffects.checkRange(this.posX, LevelManager.player.posX, this.rangeFar + 30, 0)) {
                                    this.setAction(2);
                                }
                                if (ScreenEffects.checkRange(this.posX, LevelManager.player.posX, this.rangeFar, 0)
                                        && ScreenEffects.checkRange(this.posY, LevelManager.player.posY, 48, 0)) {
                                    this.attackTimer++;
                                    if (this.attackTimer > 5) {
                                        this.attackTimer = 0;
                                        this.setAction(4);
                                    }
                                    break;
                                }
                                if (ScreenEffects.checkRange(this.posX, LevelManager.player.posX, this.rangeFar + 100, 0)
                                        && ScreenEffects.checkRange(this.posY, LevelManager.player.posY, 48, 0)
                                        && ScreenEffects.checkRange(this.posX, LevelManager.player.posX, this.rangeFar, 1)) {
                                    this.counter++;
                                    if (this.counter > 12) {
                                        this.counter = 0;
                                        if (ScreenEffects.randomRange(0, 2) == 1) {
                                            if (this.stats[0] >= this.stats[1] / 2) {
                                                this.setAction(36);
                                            } else {
                                                this.setAction(29);
                                            }
                                        } else {
                                            this.setAction(29);
                                        }
                                    }
                                    break;
                                }
                                if (this.isUnsupported()) {
                                    this.setAction(12);
                                }
                                break;
                            case 4:
                                if (this.playAction(7 + this.facing, false)) {
                                    this.setAction(2);
                                }
                                if (this.frameCounter == 8) {
                                    GameState.attackLock = 5;
                                }
                                if (LevelManager.landOn(this, LevelManager.player)) {
                                    LevelManager.player.timer = 10;
                                    if (this.skipAction && ScreenEffects.randomRange(0, 3) == 1) {
                                        if (this.stats[0] >= this.stats[1] / 2) {
                                            this.setAction(36);
                                        } else {
                                            this.setAction(29);
                                        }
                                    }
                                }
                                break;
                            case 5:
                                if (this.posY != 239) {
                                    this.setAction(12);
                                    break;
                                }
                                if (LevelManager.player.posY == 239) {
                                    this.counter++;
                                    if (this.counter == 2) {
                                        this.velocityX = (short) (this.posX < LevelManager.player.posX ? -5 : 5);
                                        this.move(this.velocityX, 0);
                                    }
                                    if (this.counter > 5) {
                                        this.counter = 0;
                                        if (ScreenEffects.randomRange(0, 4) == 1) {
                                            this.skipAction = true;
                                            if (this.stats[0] < this.stats[1] / 3) {
                                                if (GameState.sceneId != 5) {
                                                    this.setAction(32);
                                                } else {
                                                    this.setAction(8);
                                                }
                                            } else {
                                                this.setAction(36);
                                            }
                                            this.counter = 0;
                                        } else {
                                            this.counter = 0;
                                            this.setAction(this.stats[0] < 0 ? 6 : 2);
                                        }
                                    }
                                    break;
                                }
                                this.setAction(2);
                                break;
                            case 6:
                                // hitCount counts enemy deaths for the stage. Stage 5 either ends
                                // with result 1, when maxChapter equals world, or goes to action
                                // 20. Other stages reward the kill, open every 228 gate, and
                                // deactivate this enemy.
                                GameState.hitCount++;
                                if (this.posY < 239) {
                                    this.setAction(12);
                                    break;
                                }
                                if (GameState.sceneId == 5) {
                                    if (GameState.maxChapter == GameState.world) {
                                        GameState.requestedScreen = 45;
                                        GameState.resultCode = 1;
                                        break;
                                    }
                                    this.setAction(20);
                                    this.drawTick = 0;
                                    break;
                                }
                                this.rewardKill();
                                for (int i = 0; i < LevelManager.sprites.length; i++) {
                                    if (LevelManager.sprites[i].typeId == 228) {
                                        LevelManager.sprites[i].setAction(2);
                                    }
                                }
                                this.setAction(0);
                                break;
                            case 7:
                                this.playAction(35 + this.facing, true);
                                break;
                            case 8:
                                this.playAction(37 + this.facing, true);
                                this.counter++;
                                if (this.counter > 10) {
                                    this.posY -= 20;
                                    if (Math.abs(this.posY - this.prevY) > 100) {
                                        this.posY = this.prevY - 100;
                                        this.attackTimer++;
                                        if (this.attackTimer > 4) {
                                            this.attackTimer = 0;
                                            this.counter = 0;
                                            this.setAction(9);
                                        }
                                    }
                                }
                                break;
                            case 9:
                                if (this.playAction(39 + this.facing, true)) {
                                    this.counter++;
                                    if (this.counter > 10) {
                                        this.counter = 0;
                                        this.setAction(13);
                                    }
                                    LevelManager.spawnPooled(502, 2, KeyMask.cameraX + ScreenEffects.randomRange(0, 5) * 48,
                                            KeyMask.cameraY - 50, this.facing, 15, 150);
                                }
                                break;
                            case 10:
                                if (ScreenEffects.fadeLevel == 250) {
                                    ScreenEffects.fadeLevel = 0;
                                    ScreenEffects.fadingIn = false;
                                    GameState.requestedScreen = 51;
                                }
                                break;
                            case 12:
                                this.playAction(1 + this.facing, true);
                                this.posY += 30;
                                if (this.posY > 239) {
                                    this.posY = 239;
                                    this.setAction(19);
                                }
                                break;
                            case 13:
                                this.posY += 30;
                                if (this.posY > 239) {
                                    this.posY = 239;
                                    this.setAction(19);
                                }
                                break;
                            case 14:
                                this.playAction(13 + this.facing, true);
                                break;
                            case 19:
                                this.setAction(2);
                                break;
                            case 20:
                                if (this.drawTick == 0) {
                                    this.rewardKill();
                                    this.drawTick = 1;
                                }
                                if (GameState.requestedScreen != 50) {
                                    this.drawTick = 0;
                                    ScreenEffects.fadingIn = true;
                                    this.setAction(34);
                                }
                                break;
                            case 25:
                                this.playAction(3 + this.facing, true);
                                this.velocityX = (short) (this.facing == 0 ? 4 : -4);
                                this.move(this.velocityX, 0);
                                break;
                            case 26:
                                this.playAction(1 + this.facing, true);
                                break;
                            case 29:
                                if (this.playAction(31 + this.facing, false)) {
                                    this.counter++;
                                    if (this.counter > 8) {
                                        this.counter = 0;
                                        this.setSize(50, 50);
                                        this.setAction(30);
                                    }
                                }
                                break;
                            case 30:
                                this.velocityX = (short) (this.facing == 0 ? this.speed : -this.speed);
                                this.playAction(33 + this.facing, true);
                                this.move(this.velocityX * 5, 0);
                                if (LevelManager.overlaps(this, LevelManager.player) && LevelManager.player.cooldown <= 0) {
                                    LevelManager.player.takeDamage(100);
                                }
                                this.counter++;
                                if (this.counter > 10) {
                                    this.counter = 0;
                                    this.setAction(2);
                                }
                                if (this.isUnsupported()) {
                                    this.setAction(12);
                                }
                                this.clampToStage();
                                break;
                            case 31:
                                this.counter++;
                                if (this.counter > 1) {
                                    this.counter = 0;
                                    this.setAction(33);
                                }
                                break;
                            case 32:
                                if (this.playAction(41 + this.facing, true)) {
                                    this.counter++;
                                    if (this.counter > 5) {
                                        this.counter = 0;
                                        this.setAction(2);
                                    }
                                    for (int i = 0; i < 3; i++) {
                                        LevelManager.spawnPooled(503, 2,
                                                this.facing == 0 ? KeyMask.cameraX - 100 + i * ScreenEffects.randomRange(-30, 30)
                                                        : KeyMask.cameraX + 100 + 240 - i * ScreenEffects.randomRange(-30, 30),
                                                KeyMask.cameraY - 50 - i * ScreenEffects.randomRange(-30, 30), this.facing, 12, 150);
                                    }
                                }
                                break;
                            case 33:
                                if (this.playAction(39 + this.facing, true)) {
                                    this.counter++;
                                    int particleIndex;
                                    if (this.counter == 1 && (particleIndex = LevelManager.findPlatform(this)) != -1) {
                                        LevelManager.particles[particleIndex].setAction(4);
                                    }
                                    if (this.counter == 3) {
                                        this.counter = 0;
                                        this.setAction(2);
                                    }
                                }
                                break;
                            case 34:
                                if (ScreenEffects.fadeDone) {
                                    this.setAction(0);
                                    this.counter = 0;
                                    GameState.requestedScreen = 51;
                                }
                                break;
                            case 36:
                                if (this.playAction(35 + this.facing, true)) {
                                    LevelManager.spawnPooled(504, 1, this.facing == 1 ? this.posX - this.width : this.posX + this.width,
                                            this.posY - (this.height >> 1), this.facing, 12, 100);
                                    this.setAction(2);
                                }
                                break;
                            case 38:
                                if (this.playAction(35 + this.facing, true)) {
                                    LevelManager.spawnPooled(504, 1, this.facing == 1 ? this.posX - this.width : this.posX + this.width,
                                            this.posY - (this.height >> 1), this.facing, 12, 100);
                                    this.setAction(26);
                                }
                                break;
                            default:
                                break;
                        }
                        this.clampToStage();
                        return;
                    case 18:
                        switch (this.actionCode) {
                            case 2:
                                this.playAction(1 + this.facing, true);
                                if (LevelManager.player.posY < this.posY - this.height - 20) {
                                    this.prevY = this.posY;
                                    if (this.stats[0] < this.stats[1] / 3) {
                                        this.setAction(9);
                                    }
                                } else {
                                    this.facing = (byte) (LevelManager.player.posX < this.posX ? 1 : 0);
                                    if (ScreenEffects.checkRange(LevelManager.player.posX, this.posX, 150, 0)
                                            && ScreenEffects.checkRange(LevelManager.player.posX, this.posX, 80, 1)) {
                                        if (ScreenEffects.randomRange(0, 1) == 1) {
                                            this.setAction(8);
                                        } else if (ScreenEffects.randomRange(0, 3) == 1) {
                                            this.setAction(36);
                                        } else {
                                            this.setAction(29);
                                        }
                                    } else if (ScreenEffects.checkRange(LevelManager.player.posX, this.posX, 50, 0)) {
                                        this.setAction(30);
                                    } else if (ScreenEffects.checkRange(LevelManager.player.posX, this.posX, 150, 1)) {
                                        if (this.stats[0] < this.stats[1] / 3) {
                                            this.setAction(9);
                                        } else {
                                            this.setAction(3);
                                        }
                                    } else if (this.stats[0] < this.stats[1] / 3) {
                                        this.setAction(9);
                                    } else {
                                        this.setAction(3);
                                    }
                                }
                                if (this.isUnsupported()) {
                                    this.setAction(12);
                                }
                                break;
                            case 3: {
                                this.playAction(3 + this.facing, true);
                                this.counter++;
                                if (this.counter > 50) {
                                    this.counter = 0;
                                    if (ScreenEffects.checkRange(LevelManager.player.posX, this.posX, 30, 0)) {
                                        this.facing = (byte) (LevelManager.player.posX < this.posX ? 0 : 1);
                                    } else {
                                        this.facing = (byte) (LevelManager.player.posX < this.posX ? 1 : 0);
                                    }
                                }
                                this.velocityX = (short) (this.facing == 0 ? this.speed : -this.speed);
                                this.move(this.velocityX, 0);
                                if (ScreenEffects.randomRange(0, 10) == 5) {
                                    this.counter = 0;
                                    this.setAction(2);
                                }
                                if (this.isUnsupported()) {
                                    this.setAction(12);
                                }
                                this.clampToStage();
                                break;
                            }
                            case 5:
                                if (ScreenEffects.randomRange(0, 5) == 2) {
                                    this.setAction(3);
                                    break;
                                }
                                if (this.pathStep == 0) {
                                    this.pathStep = 1;
                                    this.setAction(29);
                                    break;
                                }
                                this.pathStep = 0;
                                this.setAction(8);
                                break;
                            case 6:
                                GameState.hitCount++;
                                if (LevelManager.player.posX < this.posX) {
                                    LevelManager.player.facing = 0;
                                    this.facing = 1;
                                } else {
                                    LevelManager.player.facing = 1;
                                    this.facing = 0;
                                }
                                if (this.posY == LevelManager.player.posY) {
                                    GameState.requestedScreen = 45;
                                    GameState.resultCode = 5;
                                    break;
                                }
                                this.setAction(3);
                                break;
                            case 7:
                                if (this.playAction(11 + this.facing, true)) {
                                    this.setAction(3);
                                }
                                if (LevelManager.landOn(this, LevelManager.player)) {
                                    LevelManager.player.timer = 30;
                                }
                                break;
                            case 8:
                                if (this.playAction(33 + this.facing, true)) {
                                    this.setAction(3);
                                    LevelManager.spawnPooled(509, 1, LevelManager.player.posX, LevelManager.player.posY, 0, 0, 50);
                                }
                                break;
                            case 9:
                                this.playAction(35, true);
                                this.posX = ScreenEffects.clampStep(this.posX, KeyMask.cameraX + 120, 20);
                                this.posY = ScreenEffects.clampStep(this.posY, KeyMask.cameraY + 160 - 50, 20);
                                if (this.posX == KeyMask.cameraX + 120 && this.posY == KeyMask.cameraY + 160 - 50) {
                                    this.setAction(32);
                                }
                                break;
                            case 12:
                                this.playAction(1 + this.facing, true);
                                this.move(0, 30);
                                break;
                            case 19:
                                this.setAction(3);
                                break;
                            case 26:
                                this.playAction(1 + this.facing, true);
                                break;
                            case 29:
                                this.playAction(31 + this.facing, true);
                                this.counter++;
                                if (this.counter == 5) {
                                    LevelManager.spawnPooled(507, 4, this.posX, this.posY - (this.height >> 1), this.facing, 25, 50);
                                }
                                if (this.counter >= 30) {
                                    this.counter = 0;
                                    this.setAction(3);
                                }
                                break;
                            case 30:
                                this.playAction(9 + this.facing, true);
                                for (int i = 0; i < 10; i++) {
                                    this.move(this.facing == 0 ? 3 : -3, 0);
                                    if (LevelManager.retainEnemy(this, LevelManager.player)) {
                                        this.setAction(7);
                                    }
                                }
                                this.counter++;
                                if (this.counter > 2) {
                                    this.counter = 0;
                                    this.setAction(7);
                                }
                                this.clampToStage();
                                break;
                            case 32:
                                this.playAction(36, true);
                                LevelManager.player.posX += LevelManager.player.posX < this.posX ? 3 : -3;
                                this.counter++;
                                if (this.counter > 30) {
                                    this.counter = 0;
                                    this.setAction(33);
                                    this.attackTimer = 64;
                                }
                                break;
                            case 33:
                                if (this.playAction(37, false)) {
                                    this.attackTimer -= 10;
                                    if (this.attackTimer < 0) {
                                        this.attackTimer = 0;
                                        this.setAction(36);
                                    }
                                }
                                if (ScreenEffects.checkRange(LevelManager.player.posX, this.posX, 50, 0)
                                        && LevelManager.player.cooldown <= 0) {
                                    LevelManager.player.takeDamage(100);
                                }
                                break;
                            case 35:
                                this.playAction(1 + this.facing, true);
                                this.posY += 10;
                                if (this.posY > this.prevY) {
                                    this.posY = this.prevY;
                                    this.setAction(3);
                                }
                                break;
                            case 36:
                                this.playAction(37, false);
                                this.attackTimer += 15;
                                if (this.attackTimer > 64) {
                                    this.attackTimer = 64;
                                    this.setAction(35);
                                }
                                if (ScreenEffects.checkRange(LevelManager.player.posX, this.posX, 50, 0)
                                        && LevelManager.player.cooldown <= 0) {
                                    LevelManager.player.takeDamage(100);
                                }
                                break;
                            default:
                                break;
                        }
                        this.clampToStage();
                        return;
                    case 19:
                        switch (this.actionCode) {
                            case 1:
                            case 26:
                                this.playAction(1 + this.facing, true);
                                return;
                            case 25:
                                this.playAction(3 + this.facing, true);
                                this.posX += this.facing == 1 ? -5 : 5;
                                break;
                            default:
                                break;
                        }
                        return;
                    case 20:
                        switch (this.actionCode) {
                            case 1:
                            case 26:
                                this.playAction(1, true);
                                break;
                            default:
                                break;
                        }
                        return;
                    case 21:
                        switch (this.actionCode) {
                            case 2:
                            case 19:
                                if (this.isUnsupported()) {
                                    this.setAction(13);
                                }
                                this.playAction(1 + this.facing, true);
                                this.facing = (byte) (LevelManager.player.posX < this.posX ? 1 : 0);
                                this.counter++;
                                if (this.counter > 5) {
                                    this.counter = 0;
                                    this.setAction(3);
                                    return;
                                }
                                break updateSwitch;
                            case 3:
                                this.facing = (byte) (LevelManager.player.posX < this.posX ? 1 : 0);
                                this.playAction(3 + this.facing, true);
                                this.velocityX = (short) (this.facing == 0 ? this.speed : -this.speed);
                                this.move(this.velocityX, 0);
                                if (this.isUnsupported()) {
                                    this.setAction(13);
                                }
                                if (this.posX < KeyMask.cameraX + this.width) {
                                    this.facing = 0;
                                }
                                if (this.posX > KeyMask.cameraX + 240 - this.width) {
                                    this.facing = 1;
                                }
                                if (ScreenEffects.checkRange(this.posY, LevelManager.player.posY, 50, 1)) {
                                    if (ScreenEffects.randomRange(1, 3) == 3) {
                                        this.setAction(7);
                                    } else {
                                        this.setAction(29);
                                    }
                                }
                                if (ScreenEffects.checkRange(this.posX, LevelManager.player.posX, this.rangeFar, 0)) {
                                    this.attackTimer++;
                                    if (this.attackTimer > 2) {
                                        this.attackTimer = 0;
                                        if (ScreenEffects.randomRange(1, 3) == 3) {
                                            this.setAction(7);
                                            return;
                                        }
                                        this.setAction(4);
                                        return;
                                    }
                                }
                                break updateSwitch;
                            case 4:
                                this.facing = (byte) (LevelManager.player.posX < this.posX ? 1 : 0);
                                if (this.isUnsupported()) {
                                    this.setAction(13);
                                }
                                if (this.playAction(7 + this.facing, true)) {
                                    LevelManager.player.timer = 10;
                                    this.setAction(2);
                                }
                                LevelManager.landOn(this, LevelManager.player);
                                return;
                            case 5:
                                this.counter++;
                                if (this.counter > 2) {
                                    this.setAction(this.stats[0] <= 0 ? 6 : 2);
                                    this.counter = 0;
                                    if (this.stats[0] > 0 && ScreenEffects.randomRange(0, 3) == 1) {
                                        LevelManager.player.timer = 30;
                                        this.setAction(ScreenEffects.randomRange(0, 1) == 0 ? 8 : 9);
                                        return;
                                    }
                                }
                                break updateSwitch;
                            case 6:
                                GameState.hitCount++;
                                if (LevelManager.player.posX < this.posX) {
                                    LevelManager.player.facing = 0;
                                    this.facing = 1;
                                } else {
                                    LevelManager.player.facing = 1;
                                    this.facing = 0;
                                }
                                this.rewardKill();
                                this.setAction(34);
                                return;
                            case 7:
                            case 9:
                                this.setSize(100, 60);
                                this.facing = (byte) (LevelManager.player.posX < this.posX ? 1 : 0);
                                if (this.playAction(35 + this.facing, true)) {
                                    this.setSize(40, 50);
                                    this.setAction(2);
                                }
                                LevelManager.landOn(this, LevelManager.player);
                                if (this.frameCounter > 22 && this.frameCounter < 32) {
                                    if (this.isUnsupported()) {
                                        this.setAction(13);
                                    }
                                    this.move(this.velocityX << 1, 0);
                                    return;
                                }
                                break updateSwitch;
                            case 8:
                            case 29:
                                if (this.playAction(31 + this.facing, true)) {
                                    this.setAction(30);
                                    this.prevX = this.posX;
                                    this.posX = this.facing == 1
                                            ? LevelManager.player.posX - (LevelManager.player.width >> 1) - (this.width >> 1)
                                            : LevelManager.player.posX + (LevelManager.player.width >> 1) + (this.width >> 1);
                                    this.posY = LevelManager.player.posY;
                                    if (this.posX < KeyMask.cameraX || this.posX > KeyMask.cameraX + 240 || this.posX < 16 + this.width
                                            || this.posX > GameState.levelWidth - 16 - this.width) {
                                        this.posX = this.prevX;
                                    }
                                    this.facing = (byte) (LevelManager.player.posX < this.posX ? 1 : 0);
                                    return;
                                }
                                break updateSwitch;
                            case 13:
                                this.playAction(1 + this.facing, true);
                                this.move(0, 25);
                                return;
                            case 26:
                                this.playAction(1 + this.facing, true);
                                return;
                            case 30:
                                if (this.playAction(33 + this.facing, true)) {
                                    this.setAction(3);
                                }
                                LevelManager.landOn(this, LevelManager.player);
                                return;
                            case 31:
                                this.counter++;
                                if (this.counter > 10) {
                                    this.setAction(2);
                                    return;
                                }
                                break updateSwitch;
                            case 34:
                                this.counter++;
                                if (this.counter == 30) {
                                    ScreenEffects.fadingIn = true;
                                }
                                if (ScreenEffects.fadeDone) {
                                    this.counter = 0;
                                    GameState.requestedScreen = 51;
                                    break;
                                }
                                break updateSwitch;
                            default:
                                break;
                        }
                        return;
                    case 22:
                        switch (this.actionCode) {
                            case 2:
                            case 19:
                                this.skipAction = true;
                                this.playAction(1 + this.facing, true);
                                this.facing = (byte) (LevelManager.player.posX < this.posX ? 1 : 0);
                                this.counter++;
                                if (this.counter > 8) {
                                    this.counter = 0;
                                    this.setAction(3);
                                    return;
                                }
                                break updateSwitch;
                            case 3:
                                this.facing = (byte) (LevelManager.player.posX < this.posX ? 1 : 0);
                                this.playAction(3 + this.facing, true);
                                this.posX += this.facing == 0 ? this.speed : -this.speed;
                                if (this.posX < KeyMask.cameraX + this.width) {
                                    this.facing = 0;
                                }
                                if (this.posX > KeyMask.cameraX + 240 - this.width) {
                                    this.facing = 1;
                                }
                                // typeId 22 branch. When the player is out of vertical reach
                                // (height - 5), it either shoots, or flies to the view centre
                                // using pathPoints as a two-value target (X, Y). discSize is
                                // reset so the render disc grows from 0.
                                if (ScreenEffects.checkRange(this.posY, LevelManager.player.posY, this.height - 5, 1)) {
                                    if (ScreenEffects.randomRange(0, 5) == 1) {
                                        this.setAction(29);
                                    } else {
                                        this.prevY = this.posY;
                                        this.pathPoints = new short[2];
                                        this.pathPoints[0] = (short) (KeyMask.cameraX + 120);
                                        this.pathPoints[1] = (short) (KeyMask.cameraY + 160);
                                        this.discSize = 0;
                                        this.setAction(8);
                                    }
                                } else {
                                    if (ScreenEffects.checkRange(this.posX, LevelManager.player.posX, 50, 0)) {
                                        this.setAction(4);
                                    }
                                    if (ScreenEffects.checkRange(this.posX, LevelManager.player.posX, 120, 0)
                                            && ScreenEffects.checkRange(this.posX, LevelManager.player.posX, 50, 1)
                                            && ScreenEffects.randomRange(0, 5) == 1) {
                                        this.setAction(29);
                                    }
                                    if (ScreenEffects.checkRange(this.posX, LevelManager.player.posX, 120, 1)) {
                                        this.setAction(30);
                                    }
                                }
                                this.clampToStage();
                                return;
                            case 4:
                                this.facing = (byte) (LevelManager.player.posX < this.posX ? 1 : 0);
                                if (this.playAction(7 + this.facing, true)) {
                                    LevelManager.player.timer = 10;
                                    this.setAction(2);
                                }
                                LevelManager.landOn(this, LevelManager.player);
                                return;
                            case 5:
                                this.counter++;
                                if (this.counter == 2) {
                                    this.velocityX = (short) (this.posX < LevelManager.player.posX ? -5 : 5);
                                    this.move(this.velocityX, 0);
                                }
                                if (this.stats[0] < 0) {
                                    this.setAction(6);
                                    return;
                                }
                                if (ScreenEffects.randomRange(0, 2) == 1) {
                                    this.skipAction = true;
                                    this.setAction(ScreenEffects.randomRange(0, 1) == 0 ? 4 : 30);
                                    return;
                                }
                                this.setAction(2);
                                return;
                            case 6:
                                this.playAction(1 + this.facing, true);
                                GameState.scriptLock = true;
                                GameState.resultCode = 19;
                                GameState.hitCount++;
                                if (LevelManager.player.posX < this.posX) {
                                    LevelManager.player.facing = 0;
                                    this.facing = 1;
                                } else {
                                    LevelManager.player.facing = 1;
                                    this.facing = 0;
                                }
                                this.setAction(11);
                                return;
                            case 8:
                                this.playAction(37, true);
                                this.posX = ScreenEffects.clampStep(this.posX, this.pathPoints[0], 10);
                                this.posY = ScreenEffects.clampStep(this.posY, this.pathPoints[1], 10);
                                if (this.posX == this.pathPoints[0] && this.posY == this.pathPoints[1]) {
                                    this.setAction(9);
                                    GameState.attackLock = 15;
                                    return;
                                }
                                break updateSwitch;
                            case 9:
                                this.playAction(38, true);
                                this.counter++;
                                if (this.counter > 80) {
                                    this.counter = 0;
                                    this.setAction(32);
                                }
                                LevelManager.player.posX += LevelManager.player.posX < this.posX ? 4 : -4;
                                if (ScreenEffects.checkRange(this.posX, LevelManager.player.posX, 50, 0)
                                        && ScreenEffects.checkRange(this.posY, LevelManager.player.posY, 100, 0)
                                        && LevelManager.player.cooldown <= 0) {
                                    LevelManager.player.takeDamage(100);
                                    this.stats[0] += 100;
                                    if (this.stats[0] >= this.stats[1]) {
                                        this.stats[0] = this.stats[1];
                                        return;
                                    }
                                }
                                break updateSwitch;
                            case 11:
                                this.playAction(1 + this.facing, true);
                                return;
                            case 14:
                                this.playAction(1 + this.facing, true);
                                this.die();
                                this.setAction(0);
                                break;
                            case 23:
                                this.playAction(3 + this.facing, true);
                                this.counter++;
                                if (this.counter > ScreenEffects.randomRange(5, 10)) {
                                    this.counter = 0;
                                    this.setAction(3);
                                    this.facing = (byte) ScreenEffects.randomRange(0, 1);
                                }
                                if (this.posX < KeyMask.cameraX + this.width) {
                                    this.facing = 0;
                                }
                                if (this.posX > KeyMask.cameraX + 240 - this.width) {
                                    this.facing = 1;
                                }
                                this.posX += this.facing == 0 ? this.speed : -this.speed;
                                return;
                            case 25:
                                this.playAction(5 + this.facing, true);
                                this.posX += this.facing == 0 ? this.speed : -this.speed;
                                return;
                            case 26:
                                if (GameState.sceneId == 41) {
                                    this.playAction(9, true);
                                    return;
                                }
                                this.playAction(1 + this.facing, true);
                                return;
                            case 29:
                                if (this.playAction(31 + this.facing, true)) {
                                    this.setAction(23);
                                    LevelManager.spawnPooled(510, 1, this.facing == 1 ? this.posX - this.width : this.posX + this.width,
                                            this.posY - (this.height >> 1), this.facing, 30, 100);
                                    this.facing = (byte) ScreenEffects.randomRange(0, 1);
                                    return;
                                }
                                break updateSwitch;
                            case 30:
                                if (this.playAction(33 + this.facing, false)) {
                                    LevelManager.spawnPooled(510, 2, ScreenEffects.randomRange(KeyMask.cameraX + 80, KeyMask.cameraX + 240 - 80),
                                            ScreenEffects.randomRange(KeyMask.cameraY + 80, KeyMask.cameraY + 320 - 80), 0, 30, 100);
                                }
                                if (this.counter++ > 10) {
                                    this.counter = 0;
                                    this.setAction(23);
                                    this.facing = (byte) ScreenEffects.randomRange(0, 1);
                                    return;
                                }
                                break updateSwitch;
                            case 31:
                                this.counter++;
                                if (this.counter > 10) {
                                    this.setAction(2);
                                    return;
                                }
                                break updateSwitch;
                            case 32:
                                this.playAction(1 + this.facing, true);
                                this.posY += 10;
                                if (this.posY >= this.prevY) {
                                    this.posY = this.prevY;
                                    this.setAction(2);
                                    return;
                                }
                                break updateSwitch;
                            default:
                                break;
                        }
                        return;
                    case 23:
                        switch (this.actionCode) {
                            case 1:
                                this.setAction(2);
                                this.facing = (byte) (LevelManager.player.posX < this.posX ? 1 : 0);
                                return;
                            case 2:
                                this.skipAction = false;
                                this.playAction(5 + this.facing, true);
                                this.facing = (byte) (LevelManager.player.posX < this.posX ? 1 : 0);
                                if (ScreenEffects.checkRange(this.posX, LevelManager.player.posX, this.rangeFar, 0)
                                        && ScreenEffects.checkRange(this.posY, LevelManager.player.posY, 48, 0)) {
                                    this.counter++;
                                    if (this.counter > 8) {
                                        this.counter = 0;
                                        this.setAction(4);
                                        return;
                                    }
                                    break updateSwitch;
                                }
                                if (ScreenEffects.checkRange(this.posY, LevelManager.player.posY, 50, 1)) {
                                    if (ScreenEffects.checkRange(this.posX, LevelManager.player.posX, this.rangeNear + 30, 1)) {
                                        this.setAction(3);
                                        return;
                                    }
                                    this.attackTimer++;
                                    if (this.attackTimer > 10) {
                                        this.attackTimer = 0;
                                        this.prevY = this.posY;
                                        if (ScreenEffects.randomRange(0, 2) == 1) {
                                            this.setAction(29);
                                            return;
                                        }
                                        this.setAction(33);
                                        return;
                                    }
                                    break updateSwitch;
                                }
                                if (ScreenEffects.checkRange(this.posX, LevelManager.player.posX, this.rangeFar, 1)) {
                                    this.setAction(3);
                                    return;
                                }
                                break updateSwitch;
                            case 3:
                                this.playAction(3 + this.facing, true);
                                if (LevelManager.player.posY == this.posY) {
                                    this.facing = (byte) (LevelManager.player.posX < this.posX ? 1 : 0);
                                }
                                this.velocityX = (short) (this.facing == 0 ? this.speed : -this.speed);
                                this.move(this.velocityX, 0);
                                if (this.posX < KeyMask.cameraX + this.width) {
                                    this.facing = 0;
                                }
                                if (this.posX > KeyMask.cameraX + 240 - this.width) {
                                    this.facing = 1;
                                }
                                if (ScreenEffects.checkRange(this.posY, LevelManager.player.posY, 50, 1)
                                        && ScreenEffects.checkRange(this.posX, LevelManager.player.posX, this.rangeFar + 30, 0)) {
                                    this.setAction(2);
                                }
                                if (ScreenEffects.checkRange(this.posX, LevelManager.player.posX, this.rangeFar, 0)
                                        && ScreenEffects.checkRange(this.posY, LevelManager.player.posY, 48, 0)) {
                                    this.attackTimer++;
                                    if (this.attackTimer > 5) {
                                        this.attackTimer = 0;
                                        this.setAction(4);
                                        return;
                                    }
                                    break updateSwitch;
                                }
                                if (ScreenEffects.checkRange(this.posX, LevelManager.player.posX, this.rangeFar + 100, 0)
                                        && ScreenEffects.checkRange(this.posY, LevelManager.player.posY, 48, 0)
                                        && ScreenEffects.checkRange(this.posX, LevelManager.player.posX, this.rangeFar, 1)) {
                                    this.counter++;
                                    if (this.counter > 12) {
                                        this.counter = 0;
                                        this.setAction(32);
                                        return;
                                    }
                                }
                                break updateSwitch;
                            case 4:
                                if (this.playAction(7 + this.facing, false)) {
                                    this.setAction(2);
                                }
                                if (this.frameCounter == 8) {
                                    GameState.attackLock = 5;
                                }
                                if (LevelManager.landOn(this, LevelManager.player)) {
                                    LevelManager.player.timer = 10;
                                    if (this.skipAction) {
                                        this.setAction(32);
                                        return;
                                    }
                                }
                                break updateSwitch;
                            case 5:
                                this.counter++;
                                if (this.counter == 2) {
                                    this.velocityX = (short) (this.posX < LevelManager.player.posX ? -5 : 5);
                                    this.move(this.velocityX, 0);
                                }
                                if (this.counter > 5) {
                                    this.counter = 0;
                                    if (ScreenEffects.randomRange(0, 3) == 1) {
                                        this.skipAction = true;
                                        this.setAction(ScreenEffects.randomRange(0, 1) == 0 ? 32 : 4);
                                        return;
                                    }
                                    this.setAction(this.stats[0] < 0 ? 6 : 2);
                                    return;
                                }
                                break updateSwitch;
                            case 6:
                                GameState.hitCount++;
                                if (LevelManager.player.posX < this.posX) {
                                    LevelManager.player.facing = 0;
                                    this.facing = 1;
                                } else {
                                    LevelManager.player.facing = 1;
                                    this.facing = 0;
                                }
                                this.rewardKill();
                                this.setAction(34);
                                return;
                            case 7:
                                this.playAction(21 + this.facing, true);
                                for (int i = 0; i < 3; i++) {
                                    this.posY += 15;
                                    if (LevelManager.overlaps(this, LevelManager.player) && LevelManager.player.cooldown <= 0) {
                                        LevelManager.player.takeDamage(this.damage);
                                        LevelManager.player.timer = 20;
                                    }
                                }
                                if (this.posY > this.prevY) {
                                    this.posY = this.prevY;
                                    LevelManager.spawnSprite(LevelManager.effects, 403, 1, this.facing,
                                            this.facing == 1 ? this.posX + 4 : this.posX - 4, this.posY + 3);
                                    this.setAction(8);
                                    GameState.attackLock = 5;
                                    return;
                                }
                                break updateSwitch;
                            case 8:
                                if (this.playAction(33 + this.facing, true)) {
                                    this.setAction(2);
                                    return;
                                }
                                break updateSwitch;
                            case 13:
                                this.posY += 30;
                                if (this.posY > this.prevY) {
                                    this.posY = this.prevY;
                                    this.setAction(3);
                                    break;
                                }
                                break updateSwitch;
                            case 14:
                                this.playAction(13 + this.facing, true);
                                return;
                            case 25:
                                this.playAction(GameState.sceneId == 21 ? 2 : 3 + this.facing, true);
                                this.velocityX = (short) (this.facing == 0 ? 4 : -4);
                                this.move(this.velocityX, 0);
                                return;
                            case 26:
                                this.playAction((GameState.sceneId == 47 ? 5 : 1) + this.facing, true);
                                return;
                            case 29:
                                if (this.playAction(15 + this.facing, false)) {
                                    this.counter++;
                                    if (this.counter > 8) {
                                        this.counter = 0;
                                        this.setSize(50, 65);
                                        this.setAction(30);
                                        this.prevY = this.posY;
                                    }
                                    LevelManager.spawnSprite(LevelManager.effects, 403, 1, this.facing,
                                            this.facing == 1 ? this.posX + 4 : this.posX - 4, this.posY + 3);
                                    return;
                                }
                                break updateSwitch;
                            case 30:
                                for (int i = 0; i < 3; i++) {
                                    this.posY -= 10;
                                    if (LevelManager.overlaps(this, LevelManager.player) && LevelManager.player.cooldown <= 0) {
                                        LevelManager.player.takeDamage(100);
                                        LevelManager.player.timer = 20;
                                    }
                                }
                                this.playAction(17 + this.facing, true);
                                if (this.posY < KeyMask.cameraY - 120) {
                                    this.posX = LevelManager.player.posX;
                                    this.setAction(7);
                                    return;
                                }
                                break updateSwitch;
                            case 31:
                                this.counter++;
                                if (this.counter > 1) {
                                    this.counter = 0;
                                    this.setAction(33);
                                    return;
                                }
                                break updateSwitch;
                            case 32:
                                if (this.playAction(31 + this.facing, true)) {
                                    this.setAction(2);
                                }
                                if (this.frameCounter == 5) {
                                    LevelManager.spawnPooled(512, 1,
                                            this.facing == 1 ? this.posX - this.width - 10 : this.posX + this.width + 10, this.posY,
                                            this.facing, 15, this.damage);
                                    return;
                                }
                                break updateSwitch;
                            case 33:
                                if (this.playAction(35 + this.facing, true)) {
                                    this.setAction(2);
                                }
                                if (this.frameCounter > 9) {
                                    LevelManager.spawnPooled(512, 7, ScreenEffects.randomRange(KeyMask.cameraX, KeyMask.cameraX + 240),
                                            KeyMask.cameraY - 10, this.facing, 25, 20);
                                    LevelManager.spawnPooled(512, 9, ScreenEffects.randomRange(KeyMask.cameraX, KeyMask.cameraX + 240),
                                            KeyMask.cameraY - 10, this.facing, 25, 20);
                                }
                                if (this.frameCounter == 10) {
                                    LevelManager.spawnSprite(LevelManager.effects, 403, 1, this.facing,
                                            this.facing == 1 ? this.posX + 4 : this.posX - 4, this.posY + 3);
                                    GameState.attackLock = 8;
                                    return;
                                }
                                break updateSwitch;
                            case 34:
                                this.counter++;
                                if (this.counter == 30) {
                                    ScreenEffects.fadingIn = true;
                                }
                                if (ScreenEffects.fadeDone) {
                                    this.counter = 0;
                                    this.setAction(0);
                                    GameState.requestedScreen = 51;
                                    return;
                                }
                                break updateSwitch;
                            default:
                                break;
                        }
                        return;
                    case 24:
                        switch (this.actionCode) {
                            case 2:
                            case 31:
                                this.playAction(1, true);
                                this.counter++;
                                if (this.counter >= 10) {
                                    this.counter = 0;
                                    this.setAction(3);
                                    return;
                                }
                                break updateSwitch;
                            case 3:
                                // typeId 24 branch. It hovers near the top of the view, from cameraY
                                // + 10, and tracks the player's X at speed * 2.
                                if (this.posY > KeyMask.cameraY + 10) {
                                    this.setAction(12);
                                }
                                this.playAction(1, true);
                                this.posX = ScreenEffects.clampStep(this.posX, LevelManager.player.posX, this.speed << 1);
                                if (ScreenEffects.checkRange(this.posX, LevelManager.player.posX, 30, 0)) {
                                    this.setAction(35);
                                    return;
                                }
                                break updateSwitch;
                            case 4:
                                this.playAction(1, true);
                                // Dive: 50 px per tick down to cameraY + 110. It hits within 80 px
                                // once between +50 and +110 and waits 21 ticks before rising.
                                this.posY += 50;
                                if (this.posY > KeyMask.cameraY + 110) {
                                    this.posY = KeyMask.cameraY + 110;
                                    this.counter++;
                                    if (this.counter > 20) {
                                        this.counter = 0;
                                        this.setAction(12);
                                    }
                                }
                                if (this.posY >= KeyMask.cameraY + 50 && this.posY < KeyMask.cameraY + 110
                                        && ScreenEffects.checkRange(this.posX, LevelManager.player.posX, 80, 0)) {
                                    if (LevelManager.player.cooldown <= 0) {
                                        LevelManager.player.takeDamage(this.damage);
                                        this.facing = (byte) (this.posX < LevelManager.player.posX ? 1 : 0);
                                        LevelManager.player.timer = 20;
                                    }
                                    GameState.attackLock = 5;
                                    return;
                                }
                                break updateSwitch;
                            case 5:
                                this.playAction(1, true);
                                if (ScreenEffects.randomRange(0, 5) == 1) {
                                    this.setAction(this.stats[0] <= 0 ? 6 : 29);
                                    return;
                                }
                                this.setAction(this.stats[0] <= 0 ? 6 : 3);
                                return;
                            case 6:
                                GameState.hitCount++;
                                this.playAction(1, true);
                                GameState.resultCode = 18;
                                GameState.scriptLock = true;
                                GameState.bonusUnlocked = true;
                                return;
                            case 7:
                                this.playAction(9, false);
                                if (this.frameCounter >= 6 && ScreenEffects.checkRange(this.posX, LevelManager.player.posX, 30, 0)
                                        && LevelManager.player.cooldown <= 0) {
                                    LevelManager.player.takeDamage(this.damage);
                                    this.facing = (byte) (this.posX < LevelManager.player.posX ? 1 : 0);
                                    LevelManager.player.timer = 20;
                                    break;
                                }
                                break updateSwitch;
                            case 12:
                                this.playAction(1, true);
                                this.posY -= 5;
                                if (this.posY < KeyMask.cameraY + 10) {
                                    this.posY = KeyMask.cameraY + 10;
                                    this.setAction(2);
                                    return;
                                }
                                break updateSwitch;
                            case 25:
                                return;
                            case 26:
                                this.playAction(1, true);
                                return;
                            case 29:
                                if (this.playAction(9, false)) {
                                    if (this.counter == 0 || this.counter == 10 || this.counter == 20) {
                                        LevelManager.spawnPooled(511, 3, this.posX, this.posY + 120, 0, 12, 50);
                                        LevelManager.spawnPooled(511, 1, this.posX, this.posY + 120, 0, 12, 50);
                                        LevelManager.spawnPooled(511, 2, this.posX, this.posY + 120, 0, 12, 50);
                                    }
                                    this.counter++;
                                    if (this.counter == 21) {
                                        this.counter = 0;
                                        this.setAction(2);
                                        return;
                                    }
                                }
                                break updateSwitch;
                            case 35:
                                this.playAction(1, true);
                                this.counter++;
                                if (this.counter > 5) {
                                    this.counter = 0;
                                    if (ScreenEffects.randomRange(0, 2) == 1) {
                                        this.setAction(7);
                                        return;
                                    }
                                    if (ScreenEffects.randomRange(0, 2) == 2) {
                                        this.setAction(29);
                                        return;
                                    }
                                    this.setAction(4);
                                    return;
                                }
                                break updateSwitch;
                            default:
                                break;
                        }
                        return;
                    default:
                        break;
                }
                return;
            case 2:
                trapSwitch: switch (this.typeId) {
                    case 200:
                        switch (this.actionCode) {
                            case 1:
                                if (this.width == 0) {
                                    this.setSize(64, 16);
                                }
                                this.playAction(1, true);
                                return;
                            case 2:
                            case 3: {
                                if (this.width == 0) {
                                    this.setSize(64, 16);
                                }
                                this.playAction(1, true);
                                if (this.facing == 0) {
                                    this.counter += this.speed;
                                    if (this.counter > 360) {
                                        this.counter = 1;
                                    }
                                } else {
                                    this.counter -= this.speed;
                                    if (this.counter < 0) {
                                        this.counter = 359;
                                    }
                                }
                                int[] point = ScreenEffects.scaledPoint(this.bounds[0], this.bounds[1], 80, this.counter);
                                this.prevX = this.posX;
                                this.prevY = this.posY;
                                this.posX = point[0];
                                // carry the player vertically one pixel at a time
                                for (int i = 0; i < Math.abs(point[1] - this.prevY); i++) {
                                    this.posY += point[1] - this.prevY < 0 ? -1 : 1;
                                    if (LevelManager.isAbove(this, LevelManager.player)) {
                                        LevelManager.player.move(0, point[1] - this.prevY < 0 ? -1 : 1);
                                        LevelManager.player.posY = this.posY - this.height + 3;
                                    }
                                }
                                if (LevelManager.isAbove(this, LevelManager.player)) {
                                    LevelManager.player.move(point[0] - this.prevX, 0);
                                    break;
                                }
                                break updateSwitch;
                            }
                            default:
                                break;
                        }
                        return;
                    case 201:
                        switch (this.actionCode) {
                            case 1:
                                if (this.width == 0) {
                                    this.setSize(208, 16);
                                }
                                this.playAction(1, true);
                                this.setAction(3);
                                return;
                            case 2:
                            case 3: {
                                if (this.width == 0) {
                                    this.setSize(208, 16);
                                }
                                if (this.savedPos[0] == 0) {
                                    this.savedPos[0] = this.posX;
                                    this.savedPos[1] = this.posY;
                                    this.facing = (byte) (this.posX > this.bounds[0] ? 1 : 0);
                                }
                                this.playAction(1, true);
                                int debugStep = 0;
                                try {
                                    debugStep = 1;
                                    if (this.pathPoints == null) {
                                        // build the path once from the waypoint pairs in bounds
                                        debugStep = 2;
                                        short[] points = new short[1000];
                                        short pathX = (short) this.bounds[0];
                                        short pathY = (short) this.bounds[1];
                                        debugStep = 4;
                                        for (int waypoint = 0; waypoint < (this.bounds.length >> 1) - 1; waypoint++) {
                                            if (this.bounds[waypoint << 1] != -1 && this.bounds[waypoint + 1 << 1] != -1) {
                                                debugStep = 5;
                                                if (this.bounds[(waypoint << 1) + 1] == this.bounds[(waypoint + 1 << 1) + 1]) {
                                                    debugStep = 6;
                                                    if (this.bounds[waypoint << 1] < this.bounds[waypoint + 1 << 1]) {
                                                        while (pathX < this.bounds[waypoint + 1 << 1]) {
                                                            points[this.pathStep << 1] = pathX;
                                                            points[(this.pathStep << 1) + 1] = (short) this.bounds[(waypoint << 1) + 1];
                                                            pathX += this.speed;
                                                            this.pathStep++;
                                                        }
                                                        continue;
                                                    }
                                                    while (pathX > this.bounds[waypoint + 1 << 1]) {
                                                        points[this.pathStep << 1] = pathX;
                                                        points[(this.pathStep << 1) + 1] = (short) this.bounds[(waypoint << 1) + 1];
                                                        pathX -= this.speed;
                                                        this.pathStep++;
                                                    }
                                                    continue;
                                                }
                                                debugStep = 7;
                                                if (this.bounds[(waypoint << 1) + 1] < this.bounds[(waypoint + 1 << 1) + 1]) {
                                                    while (pathY < this.bounds[(waypoint + 1 << 1) + 1]) {
                                                        points[(this.pathStep << 1) + 1] = pathY;
                                                        points[this.pathStep << 1] = (short) this.bounds[waypoint << 1];
                                                        pathY += this.speed;
                                                        this.pathStep++;
                                                    }
                                                } else {
                                                    while (pathY > this.bounds[(waypoint + 1 << 1) + 1]) {
                                                        points[(this.pathStep << 1) + 1] = pathY;
                                                        points[this.pathStep << 1] = (short) this.bounds[waypoint << 1];
                                                        pathY -= this.speed;
                                                        this.pathStep++;
                                                    }
                                                }
                                                debugStep = 8;
                                            }
                                        }
                                        debugStep = 3;
                                        this.pathPoints = new short[this.pathStep << 1];
                                        debugStep = 2;
                                        System.arraycopy(points, 0, this.pathPoints, 0, this.pathPoints.length);
                                        this.pathStep = 0;
                                    }
                                    debugStep = 55;
                                    if (!this.flagged) {
                                        this.counter++;
                                        if (this.counter > (this.pathPoints.length >> 1) - 1) {
                                            this.counter = (this.pathPoints.length >> 1) - 1;
                                        }
                                    } else {
                                        this.counter--;
                                        if (this.counter < 0) {
                                            this.counter = 0;
                                        }
                                    }
                                    if (this.counter == 0 || this.counter == (this.pathPoints.length >> 1) - 1) {
                                        this.pathStep++;
                                        if (this.pathStep > this.drawTick) {
                                            this.pathStep = 0;
                                            this.flagged = !this.flagged;
                                        }
                                    }
                                    this.prevX = this.posX;
                                    this.prevY = this.posY;
                                    this.posX = this.pathPoints[this.counter << 1];
                                    for (int i = 0; i < Math.abs(this.pathPoints[(this.counter << 1) + 1] - this.prevY); i++) {
                                        this.posY += this.pathPoints[(this.counter << 1) + 1] - this.prevY < 0 ? -1 : 1;
                                        if (LevelManager.isAbove(this, LevelManager.player)) {
                                            LevelManager.player.posY += this.pathPoints[(this.counter << 1) + 1] - this.prevY < 0 ? -1 : 1;
                                            LevelManager.player.posY = this.posY - this.height + 3;
                                        }
                                    }
                                    if (LevelManager.isAbove(this, LevelManager.player)) {
                                        LevelManager.player.posX += this.pathPoints[this.counter << 1] - this.prevX;
                                        return;
                                    }
                                    break updateSwitch;
                                } catch (Exception e) {
                                    System.out.println("TRAP_MOVE_BOARD debug==" + debugStep + "   " + e);
                                    break;
                                }
                            }
                            default:
                                break;
                        }
                        return;
                    case 202:
                    case 203:
                    case 204:
                    case 205:
                    case 206:
                    case 207:
                    case 208:
                    case 209:
                    case 210:
                    case 211:
                    case 212:
                    case 213:
                    case 214:
                    case 240:
                        switch (this.actionCode) {
                            case 1:
                                if (this.width == 0) {
                                    this.setSize(30, 30);
                                }
                                this.playAction(1, true);
                                if (LevelManager.overlaps(this, LevelManager.player)) {
                                    this.setAction(6);
                                    return;
                                }
                                break updateSwitch;
                            case 6:
                                this.setAction(0);
                                switch (this.typeId) {
                                    case 202:
                                        GameState.openGate(3, GameState.gateKey, 1);
                                        break;
                                    case 203:
                                        GameState.openGate(2, GameState.gateKey, 1);
                                        break;
                                    case 204:
                                        GameState.openGate(1, GameState.gateKey, 1);
                                        break;
                                    case 205:
                                        GameState.openGate(0, GameState.gateKey, 1);
                                        break;
                                    case 206:
                                        LevelManager.player.damage += 10;
                                        GameState.lootCount++;
                                        GameState.lifetimePills++;
                                        break;
                                    case 207:
                                        LevelManager.player.stats[2] += 20;
                                        LevelManager.player.stats[3] += 20;
                                        GameState.lootCount++;
                                        GameState.lifetimePills++;
                                        break;
                                    case 208:
                                        LevelManager.player.stats[0] += 50;
                                        LevelManager.player.stats[1] += 50;
                                        GameState.lootCount++;
                                        GameState.lifetimePills++;
                                        break;
                                    case 209:
                                        LevelManager.player.range += 10;
                                        GameState.lootCount++;
                                        GameState.lifetimePills++;
                                        break;
                                    case 210:
                                    case 211:
                                    case 212: {
                                        if (this.width == 0) {
                                            this.setSize(40, 5);
                                        }
                                        // Converts the global sceneId to an index within the
                                        // current world by subtracting the stage counts of earlier
                                        // worlds. Three sceneId thresholds subtract an extra 2, 3
                                        // or 4. Field 15 of that level's data is then cleared.
                                        int stageOffset = 0;
                                        for (int i = 0; i < GameState.world; i++) {
                                            stageOffset += GameState.levelData[i].length;
                                        }
                                        int levelIndex = 0;
                                        if (GameState.sceneId >= 17) {
                                            levelIndex = GameState.sceneId - stageOffset - 2;
                                        }
                                        if (GameState.sceneId >= 24) {
                                            levelIndex = GameState.sceneId - stageOffset - 3;
                                        }
                                        if (GameState.sceneId >= 42) {
                                            levelIndex = GameState.sceneId - stageOffset - 4;
                                        }
                                        GameState.levelData[GameState.world][levelIndex][15] = 0;
                                        break;
                                    }
                                    case 240:
                                        GameState.gateOpen = true;
                                        break;
                                    default:
                                        break;
                                }
                                LevelManager.showMessage(LevelManager.getMessage(this.typeId));
                                LevelManager.spawnSprite(LevelManager.effects, 409, 1, 0, this.posX, this.posY);
                                // A link target makes the pickup trigger another object through
                                // addHitRecord.
                                if (this.targetType != -1) {
                                    LevelManager.addHitRecord(this.targetType, this.targetId, this.linkFlag);
                                    break trapSwitch;
                                }
                                break updateSwitch;
                            default:
                                break trapSwitch;
                        }
                    case 215:
                        switch (this.actionCode) {
                            case 1:
                                if (this.width == 0) {
                                    this.setSize(64, 16);
                                }
                                this.playAction(1, true);
                                if (LevelManager.isAbove(this, LevelManager.player)) {
                                    LevelManager.player.posY = this.posY - this.height + 3;
                                    this.setAction(2);
                                    return;
                                }
                                break updateSwitch;
                            case 2:
                                this.playAction(1, true);
                                if (LevelManager.isAbove(this, LevelManager.player)) {
                                    LevelManager.player.posY = this.posY - this.height + 3;
                                }
                                this.counter++;
                                if (this.counter > 50) {
                                    this.counter = 0;
                                    this.setAction(3);
                                    return;
                                }
                                break updateSwitch;
                            case 3:
                                if (LevelManager.isAbove(this, LevelManager.player)) {
                                    LevelManager.player.posY = this.posY - this.height + 3;
                                }
                                if (this.playAction(2, false)) {
                                    this.setAction(34);
                                    break;
                                }
                                break updateSwitch;
                            case 34:
                                this.counter++;
                                if (this.counter > 50) {
                                    this.counter = 0;
                                    this.setAction(1);
                                    return;
                                }
                                break updateSwitch;
                            default:
                                break;
                        }
                        return;
                    case 216:
                    case 226:
                    case 227:
                    case 228:
                    case 229:
                        switch (this.actionCode) {
                            case 1:
                                this.setSize(20, 80);
                                this.playAction(1, true);
                                for (int i = 0; i < LevelManager.enemies.length; i++) {
                                    if (LevelManager.enemies[i].actionCode != 31) {
                                        LevelManager.pushAside(this, LevelManager.enemies[i]);
                                    }
                                }
                                if (this.typeId == 228) {
                                    if (LevelManager.pushAside(this, LevelManager.player) && this.linkA != -1) {
                                        LevelManager.showMessage(LevelManager.getMessage(this.typeId));
                                    }
                                    if (this.posX - (this.width >> 1) >= KeyMask.cameraX - 5
                                            && this.posX + (this.width >> 1) <= KeyMask.cameraX + 240 + 5
                                            && this.posY - this.height >= KeyMask.cameraY && this.posY <= KeyMask.cameraY + 320) {
                                        LevelManager.applyHitCounter();
                                        return;
                                    }
                                    break updateSwitch;
                                }
                                if (LevelManager.pushAside(this, LevelManager.player) && !LevelManager.applyHitCounter()
                                        && this.hitsNeeded != -1) {
                                    LevelManager.showMessage(LevelManager.getMessage(this.typeId));
                                    return;
                                }
                                break updateSwitch;
                            case 2:
                            case 6:
                                if (!this.playAction(3, false)) {
                                    LevelManager.pushAside(this, LevelManager.player);
                                    break;
                                }
                                break updateSwitch;
                            case 3:
                                if (this.playAction(1, false)) {
                                    this.setAction(6);
                                }
                                LevelManager.pushAside(this, LevelManager.player);
                                return;
                            default:
                                break;
                        }
                        return;
                    case 217:
                        switch (this.actionCode) {
                            case 1:
                                this.playAction(1, true);
                                if (this.width == 0) {
                                    this.setSize(24, 24);
                                }
                                LevelManager.landOn(LevelManager.player, this);
                                return;
                            case 3:
                                if (this.playAction(2, false)) {
                                    this.counter++;
                                    if (this.counter > 10) {
                                        this.counter = 0;
                                        this.setAction(10);
                                        LevelManager.addHitRecord(this.targetType, this.targetId, this.linkFlag);
                                        LevelManager.showMessage(LevelManager.getMessage(this.typeId));
                                        return;
                                    }
                                }
                                break updateSwitch;
                            case 5:
                            case 6:
                                if (this.playAction(2, true)) {
                                    this.setAction(3);
                                    return;
                                }
                                break updateSwitch;
                            case 10:
                                this.playAction(2, false);
                                break;
                            default:
                                break;
                        }
                        return;
                    case 219:
                        switch (this.actionCode) {
                            case 1:
                                if (this.width == 0) {
                                    this.setSize(25, 75);
                                }
                                this.playAction(1, true);
                                LevelManager.pushAside(this, LevelManager.player);
                                LevelManager.landOn(LevelManager.player, this);
                                return;
                            case 5:
                                if (this.playAction(1, true)) {
                                    this.setAction(6);
                                    return;
                                }
                                break updateSwitch;
                            case 6:
                                if (this.playAction(2, false)) {
                                    this.setAction(0);
                                    break;
                                }
                                break updateSwitch;
                            default:
                                break;
                        }
                        return;
                    case 220:
                        switch (this.actionCode) {
                            case 1:
                            case 2:
                            case 5:
                                if (this.width == 0) {
                                    this.setSize(20, 80);
                                    this.stats[0] = 500;
                                }
                                this.playAction(1, true);
                                if (ScreenEffects.checkRange(LevelManager.player.posX, this.posX, 150, 0)
                                        && ScreenEffects.checkRange(LevelManager.player.posY, this.posY, LevelManager.player.height, 0)) {
                                    this.counter++;
                                    if (this.counter > 10) {
                                        this.counter = 0;
                                        this.setAction(4);
                                    }
                                }
                                LevelManager.landOn(LevelManager.player, this);
                                return;
                            case 4:
                                this.facing = (byte) (LevelManager.player.posX < this.posX ? 1 : 0);
                                if (this.playAction(2 + this.facing, true)) {
                                    LevelManager.spawnPooled(505, 1,
                                            this.facing == 1 ? this.posX - (this.width >> 1) - 25 : this.posX + (this.width >> 1) + 25,
                                            this.posY - (this.height >> 1) - 4, this.facing, 15, 50 + (GameState.world + 1 << 2));
                                    this.setAction(1);
                                }
                                LevelManager.landOn(LevelManager.player, this);
                                return;
                            case 6:
                                if (this.playAction(4, true)) {
                                    this.setAction(0);
                                    int burstCount = ScreenEffects.randomRange(4, 8);
                                    for (int i = 0; i < burstCount; i++) {
                                        LevelManager.spawnSprite(LevelManager.effects, 406, 1, 0,
                                                ScreenEffects.randomRange(this.posX - this.width, this.posX + this.width),
                                                ScreenEffects.randomRange(this.posY - this.height, this.posY));
                                    }
                                    break;
                                }
                                break updateSwitch;
                            default:
                                break;
                        }
                        return;
                    case 221:
                        switch (this.actionCode) {
                            case 1:
                                if (this.playAction(1, true)) {
                                    this.setAction(2);
                                    return;
                                }
                                break updateSwitch;
                            case 2:
                                if (this.playAction(2, false)) {
                                    if (this.counter == 0) {
                                        LevelManager.spawnPooled(506, 1, this.posX, this.posY + 20, 0, 18, 30);
                                    }
                                    this.counter++;
                                    if (this.counter > 3) {
                                        this.counter = 0;
                                        this.setAction(3);
                                        return;
                                    }
                                }
                                break updateSwitch;
                            case 3:
                                this.playAction(1, true);
                                this.counter++;
                                if (this.counter > 30) {
                                    this.counter = 0;
                                    this.setAction(1);
                                    return;
                                }
                                break updateSwitch;
                            default:
                                this.setAction(1);
                                return;
                        }
                    case 222:
                        this.playAction(3 - this.actionCode, true);
                        return;
                    case 223:
                        if (this.width == 0) {
                            this.setSize(20, 32);
                        }
                        this.playAction(1, true);
                        if (this.bounds[0] < this.bounds[2]) {
                            if (this.posX >= this.bounds[2]) {
                                this.facing = 1;
                            }
                            if (this.posX <= this.bounds[0]) {
                                this.facing = 0;
                            }
                        } else {
                            if (this.posX >= this.bounds[0]) {
                                this.facing = 1;
                            }
                            if (this.posX <= this.bounds[2]) {
                                this.facing = 0;
                            }
                        }
                        this.posX += this.facing == 1 ? -this.speed : this.speed;
                        if (LevelManager.player.cooldown <= 0 && LevelManager.overlaps(this, LevelManager.player)) {
                            LevelManager.player.takeDamage(20 + (GameState.world + 1 << 2));
                            LevelManager.player.timer = 15;
                            return;
                        }
                        break updateSwitch;
                    case 224:
                        this.playAction(this.actionCode, true);
                        return;
                    case 225:
                        switch (this.actionCode) {
                            case 1:
                                this.playAction(1, true);
                                if (LevelManager.overlaps(this, LevelManager.player)) {
                                    this.setAction(6);
                                    LevelManager.spawnSprite(LevelManager.effects, 409, 1, 0, this.posX, this.posY);
                                    return;
                                }
                                break updateSwitch;
                            case 6:
                                GameState.lifetimeJade++;
                                this.setAction(0);
                                break;
                            default:
                                break;
                        }
                        return;
                    case 230:
                        this.damage = 20 + (GameState.world + 1) * 5;
                        switch (this.actionCode) {
                            case 1:
                                this.playAction(1, true);
                                this.counter++;
                                if (this.counter > 20) {
                                    this.counter = 0;
                                    this.setAction(3);
                                    return;
                                }
                                break updateSwitch;
                            case 2:
                                this.playAction(3, true);
                                this.counter++;
                                if (this.counter > 20) {
                                    this.counter = 0;
                                    this.setAction(4);
                                    return;
                                }
                                break updateSwitch;
                            case 3:
                                if (this.playAction(2, true)) {
                                    this.setAction(1);
                                }
                                LevelManager.landOn(this, LevelManager.player);
                                return;
                            case 4:
                                if (this.playAction(4, true)) {
                                    this.setAction(2);
                                }
                                LevelManager.landOn(this, LevelManager.player);
                                break;
                            default:
                                break;
                        }
                        return;
                    case 231:
                        switch (this.actionCode) {
                            case 1:
                                this.playAction(1, true);
                                if (LevelManager.overlaps(this, LevelManager.player)) {
                                    GameState.phaseActive = true;
                                    return;
                                }
                                GameState.phaseActive = false;
                                break;
                            default:
                                break;
                        }
                        return;
                    case 232:
                        switch (this.actionCode) {
                            case 1:
                                if (this.width == 0) {
                                    this.setSize(38, 56);
                                }
                                this.playAction(1, true);
                                if (LevelManager.landOn(LevelManager.player, this)) {
                                    this.setAction(2);
                                    return;
                                }
                                break updateSwitch;
                            case 2:
                            case 6:
                                this.playAction(2, true);
                                this.counter++;
                                if (this.counter > 5) {
                                    this.counter = 0;
                                    this.setAction(3);
                                    if (++GameState.stageProgress < 7) {
                                        LevelManager.showMessage(LevelManager.getMessage(this.typeId));
                                        return;
                                    }
                                    LevelManager.showMessage(LevelManager.getMessage(-5));
                                    return;
                                }
                                break updateSwitch;
                            case 3:
                                this.playAction(2, true);
                                break;
                            default:
                                break;
                        }
                        return;
                    case 234:
                        this.playAction(1, true);
                        return;
                    case 235:
                        this.playAction(1, true);
                        return;
                    case 236:
                        switch (this.actionCode) {
                            case 1:
                                this.playAction(1, true);
                                this.counter++;
                                if (this.counter == 100) {
                                    this.counter = 0;
                                    this.setAction(2);
                                }
                                this.posX = LevelManager.player.posX;
                                this.posY = KeyMask.cameraY + 50;
                                return;
                            case 2: {
                                // take the first free effect slot for the beam
                                int i = 0;
                                while (i < LevelManager.effects.length) {
                                    if (LevelManager.effects == null || LevelManager.effects[i].actionCode != 0) {
                                        i++;
                                        continue;
                                    }
                                    LevelManager.effects[i].typeId = 410;
                                    LevelManager.effects[i].posX = this.posX;
                                    LevelManager.effects[i].posY = this.posY;
                                    LevelManager.effects[i].setAction(1);
                                    break;
                                }
                                this.setAction(3);
                                return;
                            }
                            case 3:
                                this.counter++;
                                if (this.counter > 23) {
                                    this.counter = 0;
                                    this.setAction(4);
                                    return;
                                }
                                break updateSwitch;
                            case 4:
                                this.playAction(1, true);
                                this.posX = ScreenEffects.clampStep(this.posX, LevelManager.player.posX, 15);
                                if (this.posX == LevelManager.player.posX) {
                                    this.setAction(1);
                                    break;
                                }
                                break updateSwitch;
                            default:
                                break;
                        }
                        return;
                    case 237:
                    case 238:
                        this.playAction(1, true);
                        return;
                    case 239:
                        this.playAction(this.actionCode, true);
                        return;
                    case 242:
                        this.playAction(1, true);
                        if (this.width == 0) {
                            this.setSize(5, 5);
                            this.counter = 300;
                        }
                        if (this.counter < 500) {
                            this.counter++;
                        }
                        if (this.counter > 300) {
                            if (!GameState.bonusArmed) {
                                if (LevelManager.overlaps(this, LevelManager.player)) {
                                    this.counter = 0;
                                    GameState.bonusArmed = true;
                                    GameCanvas.pendingAction = 2;
                                    GameCanvas.touchHandler.sendAction(GameCanvas.pendingAction, GameState.saveSlot);
                                    return;
                                }
                            } else if (!LevelManager.overlaps(this, LevelManager.player)) {
                                GameState.bonusArmed = false;
                                return;
                            }
                        }
                        break updateSwitch;
                    default:
                        break;
                }
                return;
            case 3:
                switch (this.typeId) {
                    case 400:
                        if (this.playAction(this.actionCode + this.facing, true)) {
                            this.setAction(0);
                            return;
                        }
                        break updateSwitch;
                    case 402:
                        this.posX = -150 + KeyMask.cameraX + 240 - ImageStore.images[GameCanvas.imgSkillIcon].getWidth() - 2;
                        this.posY = KeyMask.cameraY + 10 + 3 + 11;
                        if (this.playAction(1, true)) {
                            GameState.collectedCoins = 0;
                            GameState.coinsFlushed = true;
                            this.setAction(0);
                            break;
                        }
                        break updateSwitch;
                    case 403:
                        switch (this.actionCode) {
                            case 1:
                                if (this.playAction(1 + this.facing, false)) {
                                    this.setAction(0);
                                    break;
                                }
                                break updateSwitch;
                            default:
                                break;
                        }
                        return;
                    case 404:
                        if (this.playAction(this.actionCode, true)) {
                            this.setAction(0);
                            return;
                        }
                        break updateSwitch;
                    case 405:
                        switch (this.actionCode) {
                            case 1:
                                this.playAction(1, true);
                                this.counter++;
                                if (this.counter <= 5) {
                                    this.posX += this.velocityX;
                                    this.posY += this.velocityY;
                                    this.speed = 5;
                                    return;
                                }
                                this.speed++;
                                this.posX = ScreenEffects.clampStep(this.posX, GameState.homeX + KeyMask.cameraX, this.speed);
                                this.posY = ScreenEffects.clampStep(this.posY, GameState.homeY + KeyMask.cameraY, this.speed);
                                if (this.posX == GameState.homeX + KeyMask.cameraX && this.posY == GameState.homeY + KeyMask.cameraY) {
                                    this.setAction(2);
                                    return;
                                }
                                break updateSwitch;
                            case 2:
                                this.posY = GameState.homeY + KeyMask.cameraY;
                                this.posX = GameState.homeX + KeyMask.cameraX;
                                if (this.playAction(2, true)) {
                                    GameState.collectedCoins += 2;
                                    this.counter = 0;
                                    this.speed = 0;
                                    this.setAction(0);
                                    if (GameState.sequenceStep == 6 || GameState.sequenceStep == 9) {
                                        GameState.sequenceStep++;
                                        LevelManager.spawnSprite(LevelManager.effects, 408, 1, 0, LevelManager.player.posX,
                                                LevelManager.player.posY);
                                    }
                                    if (GameState.sequenceStep == 12) {
                                        int allDown = 1;
                                        for (int i = 0; i < LevelManager.enemies.length; i++) {
                                            if (LevelManager.enemies[i].actionCode != 34) {
                                                allDown = 0;
                                            }
                                        }
                                        if (allDown != 0) {
                                            GameState.sequenceStep++;
                                            LevelManager.spawnSprite(LevelManager.effects, 408, 1, 0, LevelManager.player.posX,
                                                    LevelManager.player.posY);
                                            break;
                                        }
                                    }
                                }
                                break updateSwitch;
                            default:
                                break;
                        }
                        return;
                    case 406:
                        switch (this.actionCode) {
                            case 1:
                                this.setSize(40, 40);
                                this.playAction(this.actionCode + this.facing, true);
                                this.counter++;
                                if (this.counter > 2) {
                                    this.counter = 0;
                                    this.attackTimer++;
                                    LevelManager.spawnSprite(LevelManager.effects, 406, 2, 0,
                                            this.posX - ScreenEffects.randomRange(-20, 20),
                                            this.posY - ScreenEffects.randomRange(-20, 20));
                                }
                                if (this.attackTimer > 2) {
                                    this.attackTimer = 0;
                                    this.setAction(0);
                                }
                                if (!GameState.inCombat && LevelManager.player.cooldown <= 0
                                        && LevelManager.overlaps(this, LevelManager.player)) {
                                    this.takeDamage(50);
                                    return;
                                }
                                break updateSwitch;
                            case 2:
                                if (this.playAction(this.actionCode + this.facing, true)) {
                                    this.setAction(0);
                                    break;
                                }
                                break updateSwitch;
                            default:
                                break;
                        }
                        return;
                    case 407:
                        if (!GameState.inCombat) {
                            this.setAction(0);
                        }
                        switch (this.actionCode) {
                            case 1:
                                this.playAction(1, true);
                                return;
                            case 2:
                                this.playAction(2, true);
                                break;
                            default:
                                break;
                        }
                        return;
                    case 408:
                        if (GameState.sceneId != 0) {
                            this.setAction(0);
                            return;
                        }
                        switch (this.actionCode) {
                            case 1:
                                this.setSize(10, 20);
                                this.playAction(1, true);
                                if (LevelManager.overlaps(this, LevelManager.player)) {
                                    this.setAction(2);
                                    return;
                                }
                                break updateSwitch;
                            case 2:
                                this.counter++;
                                if (this.counter > 5) {
                                    this.counter = 0;
                                    this.attackTimer = 0;
                                    GameState.requestedScreen = 47;
                                    GameState.trailCount++;
                                    GameState.sequenceStep++;
                                    this.setAction(0);
                                    break;
                                }
                                break updateSwitch;
                            default:
                                break;
                        }
                        return;
                    case 409:
                        if (this.playAction(1, true)) {
                            this.setAction(0);
                            return;
                        }
                        break updateSwitch;
                    case 410:
                        if (this.height > 200 && ScreenEffects.checkRange(this.posX, LevelManager.player.posX, 30, 0)
                                && LevelManager.player.cooldown <= 0) {
                            LevelManager.player.takeDamage(100);
                            return;
                        }
                        break updateSwitch;
                    default:
                        break;
                }
                return;
            case 4:
                switch (this.typeId) {
                    case 500:
                    case 508:
                        switch (this.actionCode) {
                            case 1:
                                if (this.typeId == 508) {
                                    if (this.width == 0) {
                                        this.width = 10;
                                        this.height = 10;
                                    }
                                } else if (this.width == 0) {
                                    this.width = 35;
                                    this.height = 2;
                                }
                                this.playAction(this.typeId == 508 ? 1 : this.facing + 1, true);
                                this.setAction(3);
                                return;
                            case 2:
                                this.playAction(this.typeId == 508 ? 1 : this.facing + 1, true);
                                this.counter++;
                                if (this.counter > 5) {
                                    this.counter = 0;
                                    this.setAction(this.typeId == 508 ? 6 : 2);
                                    return;
                                }
                                break updateSwitch;
                            case 3:
                                this.playAction(this.typeId == 508 ? 1 : this.facing + 1, true);
                                this.velocityX = (short) (this.facing == 0 ? this.speed : -this.speed);
                                if (LevelManager.overlaps(this, LevelManager.player)) {
                                    this.posX = LevelManager.player.posX < this.posX ? this.posX + (this.width >> 1)
                                            : this.posX - (this.width >> 1);
                                    LevelManager.player.facing = (byte) (this.facing == 0 ? 1 : 0);
                                    LevelManager.player.takeDamage(this.damage);
                                    LevelManager.player.timer = 20;
                                    this.setAction(this.typeId == 508 ? 6 : 0);
                                }
                                this.prevX = this.posX;
                                if (this.typeId == 508) {
                                    this.move(this.velocityX, 0);
                                    if (this.isUnsupported()) {
                                        this.setAction(13);
                                    }
                                } else {
                                    this.moveHorizontal(this.velocityX);
                                }
                                if (this.prevX == this.posX) {
                                    this.setAction(this.typeId == 508 ? 6 : 0);
                                }
                                if (this.typeId == 508) {
                                    this.counter++;
                                    if (this.counter > 15) {
                                        this.counter = 0;
                                        this.setAction(6);
                                        return;
                                    }
                                }
                                break updateSwitch;
                            case 6:
                                if (this.playAction(2, true)) {
                                    this.setAction(0);
                                    return;
                                }
                                break updateSwitch;
                            case 13:
                                this.playAction(this.typeId == 508 ? 1 : this.facing + 1, true);
                                this.move(this.velocityX, 10);
                                return;
                            case 19:
                                this.playAction(this.typeId == 508 ? 1 : this.facing + 1, true);
                                this.setAction(3);
                                break;
                            default:
                                break;
                        }
                        return;
                    case 501:
                        switch (this.actionCode) {
                            case 1:
                                if (this.width == 0) {
                                    this.setSize(50, 50);
                                }
                                this.playAction(1 + this.facing, true);
                                this.posX += this.facing == 1 ? -this.speed : this.speed;
                                this.posY += this.speed;
                                this.counter++;
                                if (ScreenEffects.randomRange(0, 4) == 0) {
                                    if (this.posY > ScreenEffects.randomRange(KeyMask.cameraY + 150, KeyMask.cameraY + 200)) {
                                        this.setAction(6);
                                        return;
                                    }
                                    break updateSwitch;
                                }
                                if (this.posY > ScreenEffects.randomRange(KeyMask.cameraY + 320 - 40, KeyMask.cameraY + 320 - 20)) {
                                    this.setAction(6);
                                    return;
                                }
                                break updateSwitch;
                            case 6:
                                this.setAction(0);
                                LevelManager.spawnSprite(LevelManager.effects, 406, 1, 0, this.posX, this.posY);
                                return;
                            default:
                                return;
                        }
                    case 502:
                        switch (this.actionCode) {
                            case 2:
                                this.playAction(1, true);
                                this.setAction(3);
                                this.setSize(10, 100);
                                return;
                            case 3:
                                this.playAction(1, true);
                                if (LevelManager.overlaps(this, LevelManager.player)) {
                                    LevelManager.player.takeDamage(this.damage);
                                    this.setAction(0);
                                }
                                this.moveDown(this.speed);
                                return;
                            case 6:
                                if (this.playAction(2, true)) {
                                    this.setAction(0);
                                    break;
                                }
                                break updateSwitch;
                            case 19:
                                this.setAction(6);
                                return;
                            default:
                                break;
                        }
                        return;
                    case 503:
                        switch (this.actionCode) {
                            case 2:
                                this.playAction(1 + this.facing, true);
                                this.setAction(3);
                                this.setSize(40, 40);
                                return;
                            case 3:
                                this.playAction(1 + this.facing, true);
                                if (LevelManager.overlaps(this, LevelManager.player)) {
                                    LevelManager.player.takeDamage(this.damage);
                                    LevelManager.player.timer = 10;
                                    this.setAction(6);
                                }
                                this.moveDown(this.speed);
                                this.moveHorizontal(this.facing == 1 ? -this.speed : this.speed);
                                return;
                            case 6:
                                if (this.playAction(3 + this.facing, true)) {
                                    this.setAction(0);
                                    break;
                                }
                                break updateSwitch;
                            case 19:
                                this.setAction(6);
                                return;
                            default:
                                break;
                        }
                        return;
                    case 504:
                        if (this.width == 0) {
                            this.setSize(20, 20);
                        }
                        this.posX += this.facing == 1 ? -this.speed : this.speed;
                        this.playAction(1 + this.facing, true);
                        if (LevelManager.overlaps(this, LevelManager.player)) {
                            LevelManager.player.facing = (byte) (1 - this.facing);
                            LevelManager.player.takeDamage(this.damage);
                            this.setAction(0);
                        }
                        if (this.posX >= KeyMask.cameraX - (this.width >> 1) && this.posX <= KeyMask.cameraX + 240 + (this.width >> 1)) {
                            break updateSwitch;
                        }
                        this.setAction(0);
                        return;
                    case 505:
                        switch (this.actionCode) {
                            case 1:
                                if (this.width == 0) {
                                    this.setSize(35, 5);
                                }
                                if (this.playAction(3 + this.facing, true)) {
                                    this.setAction(2);
                                    return;
                                }
                                break updateSwitch;
                            case 2:
                                this.posX += this.facing == 1 ? -this.speed : this.speed;
                                this.playAction(3 + this.facing, true);
                                if (LevelManager.overlaps(this, LevelManager.player)) {
                                    LevelManager.player.facing = (byte) (1 - this.facing);
                                    LevelManager.player.takeDamage(this.damage);
                                    LevelManager.player.timer = 20;
                                    this.setAction(19);
                                    return;
                                }
                                if (this.posX >= KeyMask.cameraX - (this.width >> 1)
                                        && this.posX <= KeyMask.cameraX + 240 + (this.width >> 1)) {
                                    break updateSwitch;
                                }
                                this.setAction(0);
                                return;
                            case 19:
                                this.setAction(0);
                                break;
                            default:
                                break;
                        }
                        return;
                    case 506:
                        switch (this.actionCode) {
                            case 1:
                                if (this.width == 0) {
                                    this.setSize(10, 15);
                                }
                                this.playAction(1, true);
                                if (LevelManager.overlaps(this, LevelManager.player)) {
                                    LevelManager.player.takeDamage(this.damage);
                                    this.setAction(19);
                                    return;
                                }
                                this.stepVertical(this.speed);
                                return;
                            case 19:
                                if (this.playAction(2, true)) {
                                    this.setAction(0);
                                    break;
                                }
                                break updateSwitch;
                            default:
                                break;
                        }
                        return;
                    case 507:
                        switch (this.actionCode) {
                            case 1:
                                this.playAction(1 + this.facing, true);
                                this.posX += this.facing == 1 ? -this.speed : this.speed;
                                if (this.posX < KeyMask.cameraX - 50 || this.posX > KeyMask.cameraX + 240 + 50) {
                                    this.setAction(0);
                                }
                                if (!GameState.inCombat && LevelManager.overlaps(this, LevelManager.player)) {
                                    this.posX = LevelManager.player.posX < this.posX ? this.posX + (this.width >> 1)
                                            : this.posX - (this.width >> 1);
                                    LevelManager.player.facing = (byte) (this.facing == 0 ? 1 : 0);
                                    LevelManager.player.takeDamage(this.damage);
                                    LevelManager.player.timer = 20;
                                    this.setAction(this.typeId == 508 ? 6 : 0);
                                    return;
                                }
                                break updateSwitch;
                            case 2:
                                this.playAction(3 + this.facing, true);
                                this.counter++;
                                if (this.counter > 20) {
                                    this.counter = 0;
                                    this.setAction(3);
                                    return;
                                }
                                break updateSwitch;
                            case 3:
                                if (this.playAction(4, true)) {
                                    this.setAction(0);
                                    return;
                                }
                                break updateSwitch;
                            case 4:
                                if (this.playAction(5 + this.facing, true)) {
                                    this.setAction(1);
                                    break;
                                }
                                break updateSwitch;
                            default:
                                break;
                        }
                        return;
                    case 509:
                        switch (this.actionCode) {
                            case 1:
                                this.playAction(1, true);
                                this.counter++;
                                if (this.counter > 10) {
                                    this.counter = 0;
                                    this.setAction(2);
                                    return;
                                }
                                break updateSwitch;
                            case 2:
                                this.playAction(1, false);
                                if (this.posX == LevelManager.player.posX && this.posY == LevelManager.player.posY
                                        && LevelManager.player.cooldown <= 0) {
                                    LevelManager.player.takeDamage(this.damage);
                                }
                                this.counter++;
                                if (this.counter > 10) {
                                    this.counter = 0;
                                    this.setAction(0);
                                    break;
                                }
                                break updateSwitch;
                            default:
                                break;
                        }
                        return;
                    case 510:
                        switch (this.actionCode) {
                            case 1:
                                if (this.width == 0) {
                                    this.setSize(40, 100);
                                }
                                this.posX += this.facing == 1 ? -this.speed : this.speed;
                                this.playAction(1 + this.facing, true);
                                if (LevelManager.overlaps(this, LevelManager.player)) {
                                    LevelManager.player.facing = (byte) (1 - this.facing);
                                    if (LevelManager.player.cooldown <= 0) {
                                        LevelManager.player.takeDamage(this.damage);
                                    }
                                }
                                if (this.posX >= KeyMask.cameraX - (this.width >> 1)
                                        && this.posX <= KeyMask.cameraX + 240 + (this.width >> 1)) {
                                    break updateSwitch;
                                }
                                this.setAction(0);
                                return;
                            case 2:
                                if (this.playAction(3, true)) {
                                    this.setAction(0);
                                    LevelManager.spawnSprite(LevelManager.effects, 406, 1, 0,
                                            ScreenEffects.randomRange(this.posX - this.width, this.posX + this.width),
                                            ScreenEffects.randomRange(this.posY - this.height, this.posY));
                                    break;
                                }
                                break updateSwitch;
                            default:
                                break;
                        }
                        return;
                    case 511:
                        this.playAction(1, true);
                        this.setSize(30, 30);
                        switch (this.actionCode) {
                            case 1:
                                this.posY += this.speed;
                                break;
                            case 2:
                                this.posX += this.speed >> 1;
                                this.posY += this.speed;
                                break;
                            case 3:
                                this.posX -= this.speed >> 1;
                                this.posY += this.speed;
                                break;
                            default:
                                break;
                        }
                        if (LevelManager.overlaps(this, LevelManager.player) && LevelManager.player.cooldown <= 0) {
                            LevelManager.player.takeDamage(this.damage);
                            LevelManager.player.timer = 20;
                        }
                        if (this.posY > KeyMask.cameraY + 320 + 30) {
                            this.setAction(0);
                            return;
                        }
                        break updateSwitch;
                    case 512:
                        this.setSize(30, 30);
                        switch (this.actionCode) {
                            case 1:
                                if (this.playAction(1, true)) {
                                    this.setAction(2);
                                    return;
                                }
                                break updateSwitch;
                            case 2:
                                if (this.playAction(3, true)) {
                                    this.setAction(3);
                                    return;
                                }
                                break updateSwitch;
                            case 3:
                                this.playAction(5, true);
                                this.posX += this.facing == 1 ? -this.speed : this.speed;
                                if (LevelManager.overlaps(this, LevelManager.player) && LevelManager.player.cooldown <= 0) {
                                    LevelManager.player.takeDamage(this.damage);
                                    LevelManager.player.timer = 20;
                                }
                                if (this.posX >= KeyMask.cameraX - (this.width >> 1)
                                        && this.posX <= KeyMask.cameraX + 240 + (this.width >> 1)) {
                                    break updateSwitch;
                                }
                                this.setAction(0);
                                return;
                            case 5:
                                this.playAction(7, true);
                                if (LevelManager.overlaps(this, LevelManager.player)) {
                                    if (LevelManager.player.cooldown <= 0) {
                                        LevelManager.player.takeDamage(this.damage);
                                        LevelManager.player.timer = 5;
                                    }
                                    this.setAction(6);
                                }
                                this.moveDown(this.speed);
                                return;
                            case 6:
                                if (this.playAction(11, true)) {
                                    this.setAction(0);
                                    return;
                                }
                                break updateSwitch;
                            case 7:
                                this.playAction(9, true);
                                if (LevelManager.overlaps(this, LevelManager.player) && LevelManager.player.cooldown <= 0) {
                                    LevelManager.player.takeDamage(this.damage);
                                    LevelManager.player.timer = 5;
                                }
                                this.moveDown(this.speed);
                                break updateSwitch;
                            case 19:
                                this.setAction(6);
                                return;
                            default:
                                break updateSwitch;
                        }
                    default:
                        break updateSwitch;
                }
            default:
                break;
        }
    }

    public final void move(int dx, int dy) {
        int step = 0;
        try {
            this.prevX = this.posX;
            this.prevY = this.posY;
            if (this.state == 0) {
                this.ceilingLine = this.findPlatform(LevelManager.hangLines, 1, dx, dy);
                if (this.snapToCeiling()) {
                    switch (this.actionCode) {
                        case 12:
                        case 13:
                        case 15:
                            this.posX = ScreenEffects.lineIntersection(this.posX, this.posY - this.height - 1, this.posX,
                                    this.posY - this.height, this.ceilingLine[0], this.ceilingLine[1], this.ceilingLine[2],
                                    this.ceilingLine[3])[0];
                            this.setAction(15);
                            return;
                        case 16:
                            if (dx != 0) {
                                switch (this.probeHorizontal(dx)) {
                                    case 0:
                                    case 3:
                                    case 8:
                                        this.posX += dx;
                                        break;
                                    case 1:
                                        this.stepHorizontal(dx);
                                        break;
                                    default:
                                        break;
                                }
                            }
                            if (!ScreenEffects.segmentsIntersect(this.posX, this.posY - this.height - 1, this.posX,
                                    this.posY - this.height + 10, this.ceilingLine[0], this.ceilingLine[1],
                                    this.ceilingLine[2], this.ceilingLine[3])) {
                                this.posY++;
                                this.setAction(13);
                                this.ceilingLine = null;
                                return;
                            }
                            return;
                        default:
                            return;
                    }
                }
            }
            step = 1;
            this.platformHit = this.findPlatform(LevelManager.slopeLines, 0, dx, dy);
            step = 11;
            if (this.isOnPlatform()) {
                int side = platformSide(this.platformHit);
                step = 12;
                switch (this.actionCode) {
                    case 3:
                    case 4:
                    case 5: {
                        step = 13;
                        int[] line = this.platformHit;
                        int slope = Math.abs(line[1] - line[3]) * 10 / Math.abs(line[0] - line[2]);
                        int stepIndex;
                        if (Math.abs(5 - slope) > 2) {
                            if (Math.abs(10 - slope) <= 2) {
                                stepIndex = 1;
                            } else if (Math.abs(17 - slope) <= 2) {
                                stepIndex = 2;
                            } else {
                                stepIndex = 0;
                            }
                        } else {
                            stepIndex = 0;
                        }
                        // For state 0 the step comes from slopeSteps: half of it horizontally, and
                        // vertically either -half (uphill) or the full step (downhill). Other
                        // states use fixed 1 px across and -1 or +2 px vertically. The line's side
                        // and the facing decide uphill versus downhill.
                        if (this.state == 0) {
                            this.posX += this.facing == 1 ? -Angles.slopeSteps[stepIndex] / 2 : Angles.slopeSteps[stepIndex] / 2;
                            int rise;
                            if (this.facing == 1) {
                                if (side != 0) {
                                    rise = -Angles.slopeSteps[stepIndex] / 2;
                                } else {
                                    rise = Angles.slopeSteps[stepIndex];
                                }
                            } else if (side == 0) {
                                rise = -Angles.slopeSteps[stepIndex] / 2;
                            } else {
                                rise = Angles.slopeSteps[stepIndex];
                            }
                            this.posY += rise;
                        } else {
                            this.posX += this.facing == 1 ? -1 : 1;
                            int rise;
                            if (this.facing == 1) {
                                if (side != 0) {
                                    rise = -1;
                                } else {
                                    rise = 2;
                                }
                            } else if (side == 0) {
                                rise = -1;
                            } else {
                                rise = 2;
                            }
                            this.posY += rise;
                        }
                        step = 14;
                        int[] hit;
                        if ((hit = ScreenEffects.lineIntersection(this.posX, this.posY, this.posX + dx, this.posY,
                                this.platformHit[0], this.platformHit[1], this.platformHit[2], this.platformHit[3])) != null) {
                            this.posX = hit[0];
                            this.posY = hit[1];
                        }
                        step = 15;
                        if (!ScreenEffects.segmentsIntersect(this.posX, this.posY - 10, this.posX, this.posY + 15,
                                this.platformHit[0], this.platformHit[1], this.platformHit[2], this.platformHit[3])) {
                            this.posX = (dx > 0 ? this.platformHit[2] : this.platformHit[0]) + dx;
                            this.posY = (dx > 0 ? this.platformHit[3] : this.platformHit[1]) - 1;
                            this.platformHit = null;
                        }
                        step = 16;
                        break;
                    }
                    case 13: {
                        if (dy == 0) {
                            this.setAction(19);
                            break;
                        }
                        int[] hit = ScreenEffects.lineIntersection(this.posX, this.posY, this.posX + dx, this.posY + dy,
                                this.platformHit[0], this.platformHit[1], this.platformHit[2], this.platformHit[3]);
                        this.posX = hit[0];
                        this.posY = hit[1];
                        this.setAction(19);
                        step = 17;
                        break;
                    }
                    default:
                        break;
                }
                if (this.actionCode != 12) {
                    return;
                }
            }
            step = 2;
            if (dy != 0) {
                switch (this.probeVertical(dy)) {
                    case 0:
                    case 5:
                        this.posY += dy;
                        break;
                    case 1:
                    case 4:
                        this.stepVertical(dy);
                        break;
                    case 8:
                        if (dy < 0) {
                            this.posY += dy;
                            break;
                        }
                        this.stepVertical(dy);
                        break;
                    default:
                        break;
                }
                if (this.actionCode == 13) {
                    byte spriteBelow = (byte) LevelManager.resolveSpriteCollision(this);
                    boolean onPlatform = LevelManager.checkPlatform(this);
                    if (-1 != spriteBelow || onPlatform) {
                        this.setAction(19);
                    }
                }
            }
            step = 3;
            if (dx == 0) {
                return;
            }
            this.moveHorizontal(dx);
            return;
        } catch (Exception e) {
            System.out.println("move debug==" + step + "  " + e);
            return;
        }
    }

    private void moveHorizontal(int dx) {
        this.prevX = this.posX;
        switch (this.probeHorizontal(dx)) {
            case 0:
            case 3:
            case 5:
            case 8:
                this.posX += dx;
                return;
            case 1:
            case 4:
                this.stepHorizontal(dx);
                break;
            default:
                break;
        }
    }

    private void moveDown(int dy) {
        this.prevY = this.posY;
        switch (this.probeVertical(dy)) {
            case 0:
            case 3:
            case 5:
                this.posY += dy;
                return;
            case 1:
            case 4:
            case 8:
                this.setAction(19);
                break;
            default:
                break;
        }
    }

    private boolean isUnsupported() {
        if (GameState.cinematic) {
            return false;
        }
        byte tileAtFeet = LevelManager.findSolidTile(this.posX, this.posY, this.width, 1, this.facing);
        byte tileBelow;
        if ((tileBelow = LevelManager.findSolidTile(this.posX, this.posY + 1, this.width, 1, this.facing)) != 0
                && (tileAtFeet != 8 || tileBelow == 1) || LevelManager.resolveSpriteCollision(this) != -1
                || LevelManager.checkPlatform(this)) {
            return false;
        }
        return true;
    }

    public final boolean isOnPlatform() {
        if (this.platformHit != null) {
            return true;
        }
        return false;
    }

    private boolean snapToCeiling() {
        if (this.ceilingLine != null) {
            this.posY = this.ceilingLine[1] + this.height;
        }
        if (this.ceilingLine != null) {
            return true;
        }
        return false;
    }

    private byte probeVertical(int dy) {
        return LevelManager.findSolidTile(this.posX, this.posY + dy, this.width, this.height, this.facing);
    }

    private byte probeHorizontal(int dx) {
        return LevelManager.findSolidTile(this.posX + dx, this.posY, this.width, this.height, this.facing);
    }

    private void stepVertical(int dy) {
        int remaining = Math.abs(dy);
        while (true) {
            if (--remaining < 0) {
                return;
            }
            switch (LevelManager.findSolidTile(this.posX, dy > 0 ? this.posY + 1 : this.posY - 1, this.width, this.height,
                    this.facing)) {
                case 0:
                    this.posY = dy > 0 ? this.posY + 1 : this.posY - 1;
                    continue;
                case 1:
                case 4:
                    this.setAction(dy < 0 ? 13 : 19);
                    return;
                case 8:
                    if (dy < 0) {
                        this.posY = dy > 0 ? this.posY + 1 : this.posY - 1;
                        continue;
                    }
                    if (LevelManager.findSolidTile(this.posX, this.posY, this.width, 1, this.facing) != 8
                            && LevelManager.findSolidTile(this.posX, this.posY + 1, this.width, 1, this.facing) != 0) {
                        this.setAction(19);
                        continue;
                    }
                    this.posY++;
                    continue;
                default:
                    continue;
            }
        }
    }

    private void stepHorizontal(int dx) {
        int remaining = Math.abs(dx);
        while (true) {
            if (--remaining < 0) {
                return;
            }
            switch (LevelManager.findSolidTile(dx < 0 ? this.posX - 1 : this.posX + 1, this.posY, this.width, this.height,
                    this.facing)) {
                case 0:
                case 8:
                    this.posX = dx < 0 ? this.posX - 1 : this.posX + 1;
                    continue;
                default:
                    continue;
            }
        }
    }

    private void collidePlatforms(int[] lines, Actor actor) {
        if (actor.posX == actor.prevX) {
            return;
        }
        int matched = 0;
        int[] line = new int[4];
        for (int i = 0; i < lines.length >> 2; i++) {
            if (lines[i << 2] != -1) {
                line[0] = lines[i << 2];
                line[1] = lines[(i << 2) + 1];
                line[2] = lines[(i << 2) + 2];
                line[3] = lines[(i << 2) + 3];
                int side;
                if ((side = platformSide(line)) == 0) {
                    if (actor.facing == 0) {
                        matched = 1;
                    } else {
                        this.platformHit = null;
                    }
                }
                if (side == 1) {
                    if (actor.facing == 1) {
                        matched = 1;
                    } else {
                        this.platformHit = null;
                    }
                }
                if (matched != 0 && ScreenEffects.segmentsIntersect(actor.prevX, actor.posY - 20, actor.posX, actor.posY + 20,
                        line[0], line[1], line[2], line[3])) {
                    int[] hit;
                    if ((hit = ScreenEffects.lineIntersection(actor.prevX, actor.posY - 20, actor.posX, actor.posY + 20,
                            line[0], line[1], line[2], line[3])) != null) {
                        actor.posX = hit[0];
                        actor.posY = hit[1];
                        this.platformHit = hit;
                    }
                    return;
                }
            }
        }
    }

    private int[] findPlatform(int[] lines, int mode, int dx, int dy) {
        int[] found = new int[4];
        boolean hit = false;
        for (int i = 0; i < lines.length >> 2; i++) {
            if (lines[i << 2] != -1) {
                int x1 = lines[i << 2];
                int y1 = lines[(i << 2) + 1];
                int x2 = lines[(i << 2) + 2];
                int y2 = lines[(i << 2) + 3];
                switch (mode) {
                    case 0:
                        hit = this.actionCode == 13
                                ? ScreenEffects.segmentsIntersect(this.posX - dx, this.posY - dy, this.posX + dx, this.posY + dy,
                                        x1, y1, x2, y2)
                                : ScreenEffects.segmentsIntersect(this.posX, this.posY - 10, this.posX, this.posY + 15, x1, y1,
                                        x2, y2);
                        break;
                    case 1:
                        switch (this.actionCode) {
                            case 12:
                                hit = ScreenEffects.segmentsIntersect(this.posX, this.posY - this.height - 15, this.posX,
                                        this.posY - this.height, x1, y1, x2, y2);
                                break;
                            default:
                                hit = ScreenEffects.segmentsIntersect(this.posX, this.posY - this.height - 1, this.posX,
                                        this.posY - this.height + 50, x1, y1, x2, y2);
                                break;
                        }
                        break;
                    default:
                        break;
                }
                if (hit) {
                    found[0] = x1;
                    found[1] = y1;
                    found[2] = x2;
                    found[3] = y2;
                    return found;
                }
            }
        }
        return null;
    }

    private static int platformSide(int[] line) {
        if (line == null) {
            return -1;
        }
        if (line[1] > line[3]) {
            return 0;
        }
        if (line[1] < line[3]) {
            return 1;
        }
        return -1;
    }

    public final void receiveHit(Actor attacker, int effect) {
        if (this.typeId == 0 && (GameState.inCombat || this.cooldown > 0 || GameState.sceneId == 81)) {
            return;
        }
        int step = 0;
        try {
            if ((this.typeId == 18 || this.typeId == 12)
                    && (this.actionCode == 32 || this.actionCode == 33 || this.actionCode == 36 || this.actionCode == 35)) {
                return;
            }
            if (this.skipAction || this.actionCode == 9 || this.actionCode == 8 || this.actionCode == 30
                    || this.actionCode == 29) {
                this.skipAction = false;
                return;
            }
            step = 1;
            if (attacker.typeId == 0) {
                int hit;
                int critical;
                if (ScreenEffects.randomRange(1, 1000 / attacker.range) == 5) {
                    LevelManager.spawnSprite(LevelManager.effects, 400, 7, this.facing, this.posX, this.posY - (this.height >> 1));
                    LevelManager.spawnSprite(LevelManager.effects, 400, 8, this.facing, this.posX, this.posY - (this.height >> 1));
                    LevelManager.spawnSprite(LevelManager.effects, 400, 4, this.facing, this.posX, this.posY - (this.height >> 1));
                    LevelManager.spawnSprite(LevelManager.effects, 400, 5, this.facing, this.posX, this.posY - (this.height >> 1));
                    LevelManager.spawnSprite(LevelManager.effects, 400, ScreenEffects.randomRange(9, 11), this.facing, this.posX,
                            this.posY - (this.height >> 1));
                    hit = attacker.damage + attacker.damage * ScreenEffects.randomRange(120, 180) / 100;
                    critical = 1;
                } else {
                    if (this.typeId == 24) {
                        LevelManager.spawnSprite(LevelManager.effects, 400, (byte) effect, this.facing, this.posX, this.posY + 100);
                        LevelManager.spawnSprite(LevelManager.effects, 400, ScreenEffects.randomRange(7, 8), 0,
                                this.posX + (attacker.posX < this.posX ? this.width >> 1 : -(this.width >> 1)), this.posY + 100);
                        LevelManager.spawnSprite(LevelManager.effects, 400, ScreenEffects.randomRange(9, 11), this.facing,
                                this.posX, this.posY + 100);
                    } else {
                        LevelManager.spawnSprite(LevelManager.effects, 400, (byte) effect, this.facing, this.posX,
                                this.posY - (this.height >> 1));
                        LevelManager.spawnSprite(LevelManager.effects, 400, ScreenEffects.randomRange(7, 8), 0,
                                this.posX + (attacker.posX < this.posX ? this.width >> 1 : -(this.width >> 1)),
                                this.posY - (this.height >> 1));
                        LevelManager.spawnSprite(LevelManager.effects, 400, ScreenEffects.randomRange(9, 11), this.facing,
                                this.posX, this.posY - (this.height >> 1));
                    }
                    hit = attacker.damage;
                    critical = 0;
                }
                if (GameState.shaking) {
                    hit += hit * GameState.skillValues[0][GameState.skillLevels[2] << 1] / 100;
                }
                if (attacker.actionCode == 30) {
                    hit += hit * GameState.skillValues[0][GameState.skillLevels[2] << 1] / 100;
                }
                if (attacker.prevAction == 32) {
                    hit += hit * GameState.skillValues[0][GameState.skillLevels[2] << 1] / 100;
                }
                if (attacker.prevAction == 9) {
                    hit += hit * GameState.skillValues[0][GameState.skillLevels[4] << 1] / 100;
                }
                // Type 16 is immune until bonusUnlocked and shows a zero-damage number.
                if (this.typeId == 16 && !GameState.bonusUnlocked) {
                    LevelManager.addTimedEffect(this.posX, this.posY - this.height, 0, (short) critical);
                    return;
                }
                int dealt = hit * ScreenEffects.randomRange(90, 110) / 100;
                this.stats[0] -= dealt;
                if (this.typeId == 24) {
                    LevelManager.addTimedEffect(this.posX, this.posY + this.height, dealt, (short) critical);
                } else {
                    LevelManager.addTimedEffect(this.posX, this.posY - this.height, dealt, (short) critical);
                }
                step = 2;
            } else {
                LevelManager.spawnSprite(LevelManager.effects, 400, 4, this.facing, this.posX, this.posY - (this.height >> 1));
                LevelManager.spawnSprite(LevelManager.effects, 400, 5, this.facing, this.posX, this.posY - (this.height >> 1));
                int armor = GameState.itemCount(2, 0) * 5 + GameState.itemCount(2, 1) * 10
                        + GameState.itemCount(2, 2) * 20;
                int reduced;
                if ((reduced = attacker.damage - attacker.damage * armor / 100) < 0) {
                    reduced = 0;
                }
                if (GameState.requestedScreen != 45) {
                    LevelManager.addTimedEffect(this.posX, this.posY - this.height,
                            reduced * ScreenEffects.randomRange(90, 110) / 100, (short) 0);
                }
                step = 3;
                if (this.typeId == 0) {
                    this.stats[0] -= reduced * ScreenEffects.randomRange(90, 110) / 100;
                }
            }
            if (GameState.inCombat) {
                return;
            }
            this.setAction(this.stats[0] <= 0 ? 6 : 5);
            return;
        } catch (Exception e) {
            System.out.println("debug==" + step + " " + e);
            return;
        }
    }

    private void takeDamage(int amount) {
        if (this.typeId == 0 && (GameState.inCombat || this.cooldown > 0)) {
            return;
        }
        int armor = GameState.itemCount(2, 0) * 5 + GameState.itemCount(2, 1) * 10 + GameState.itemCount(2, 2) * 20;
        int reduced;
        if ((reduced = amount - amount * armor / 100) < 0) {
            reduced = 0;
        }
        LevelManager.spawnSprite(LevelManager.effects, 400, 7, this.facing, this.posX, this.posY - (this.height >> 1));
        LevelManager.spawnSprite(LevelManager.effects, 400, 8, this.facing, this.posX, this.posY - (this.height >> 1));
        LevelManager.spawnSprite(LevelManager.effects, 400, 4, this.facing, this.posX, this.posY - (this.height >> 1));
        LevelManager.spawnSprite(LevelManager.effects, 400, 5, this.facing, this.posX, this.posY - (this.height >> 1));
        if (!GameState.inCombat) {
            this.setAction(this.stats[0] <= 0 ? 6 : 5);
        }
        if (GameState.requestedScreen == 45) {
            return;
        }
        LevelManager.addTimedEffect(this.posX, this.posY - this.height, reduced * ScreenEffects.randomRange(90, 110) / 100,
                (short) 0);
        this.stats[0] -= reduced * ScreenEffects.randomRange(90, 110) / 100;
    }

    private void clampToCamera() {
        this.posX = this.posX < KeyMask.cameraX + 10 ? KeyMask.cameraX + 10 : this.posX;
        this.posX = this.posX > KeyMask.cameraX + 240 - 10 ? KeyMask.cameraX + 240 - 10 : this.posX;
    }

    private void clampToStage() {
        if (this.posX - (this.width >> 1) < 0) {
            this.posX = this.width >> 1;
        }
        if (this.posX + (this.width >> 1) > GameState.levelWidth) {
            this.posX = GameState.levelWidth - (this.width >> 1);
        }
        if (this.posY < 0) {
            this.posY = 0;
        }
        if (this.posY > GameState.levelHeight) {
            this.posY = GameState.levelHeight;
        }
    }

    public final void setStats(int hp, int maxHp, int mp, int maxMp, int exp, int expNext, int damage, int range) {
        this.stats[0] = hp;
        this.stats[1] = maxHp;
        this.stats[2] = mp;
        this.stats[3] = maxMp;
        this.stats[4] = exp;
        this.stats[5] = expNext;
        this.range = range;
        this.damage = damage;
        if (this.typeId == 0) {
            int hpBonus = GameState.itemCount(0, 0) * 5 + GameState.itemCount(0, 1) * 10 + GameState.itemCount(0, 2) * 20;
            this.stats[1] = maxHp + (GameState.skillLevels[6] + 1) * 100
                    + (maxHp + (GameState.skillLevels[6] + 1) * 100) * hpBonus / 100;
            this.stats[0] = this.stats[1];
            int mpBonus = GameState.itemCount(1, 0) * 5 + GameState.itemCount(1, 1) * 10 + GameState.itemCount(1, 2) * 20;
            this.stats[3] = maxMp + maxMp * mpBonus / 100;
            this.stats[2] = this.stats[3];
            int attackBonus = GameState.itemCount(3, 0) * 5 + GameState.itemCount(3, 1) * 10
                    + GameState.itemCount(3, 2) * 20;
            this.damage = damage + (GameState.skillLevels[0] + 1) * 30
                    + (damage + (GameState.skillLevels[0] + 1) * 30) * attackBonus / 100;
            this.range = range + range * (GameState.itemCount(3, 0) * 10 + GameState.itemCount(3, 1) * 25
                    + GameState.itemCount(3, 2) * 50) / 100;
        }
    }

    public final void die() {
        if (GameState.sceneId == 81) {
            LevelManager.spawnSprite(LevelManager.effects, 404, ScreenEffects.randomRange(1, 3), 0, this.posX, this.posY);
            this.setAction(0);
            return;
        }
        GameState.inCombat = false;
        LevelManager.spawnSprite(LevelManager.effects, 404, ScreenEffects.randomRange(1, 3), 0, this.posX, this.posY);
        LevelManager.spawnBurst((short) this.posX, (short) (this.posY - (this.height >> 1)), GameState.coinPool, (short) 405,
                (short) 1, (short) (Angles.rewards[GameState.world] / 10));
        if (this.typeId == 0) {
            return;
        }
        this.setAction(34);
        if (LevelManager.player.level < 25) {
            if (GameCanvas.touchHandler.isHeld(5)) {
                LevelManager.player.stats[4] += this.stats[5] << 2;
            } else {
                LevelManager.player.stats[4] += this.stats[5];
            }
            byte previousLevel = LevelManager.player.level;
            while (LevelManager.player.stats[4] > LevelManager.player.stats[5]) {
                LevelManager.player.level++;
                if (LevelManager.player.level >= 25) {
                    LevelManager.player.level = 25;
                    LevelManager.player.stats[4] = LevelManager.player.stats[5];
                } else {
                    LevelManager.player.stats[4] = LevelManager.player.stats[4] - LevelManager.player.stats[5];
                    LevelManager.player.stats[5] = 250 + (LevelManager.player.level - 1) * (LevelManager.player.level - 2) * 20;
                }
                LevelManager.player.stats[1] += 20;
                LevelManager.player.stats[0] = LevelManager.player.stats[1];
                LevelManager.player.stats[3] += 8;
                LevelManager.player.stats[2] = LevelManager.player.stats[3];
                LevelManager.player.damage += 10;
                LevelManager.player.range += 4;
            }
            if (LevelManager.player.level > previousLevel) {
                GameState.requestedScreen = 50;
                GameState.showBanner(2, null, 166, 166);
            }
        }
        GameState.lifetimeKills++;
        GameState.score++;
    }

    private void rewardKill() {
        GameState.inCombat = false;
        LevelManager.spawnSprite(LevelManager.effects, 404, ScreenEffects.randomRange(1, 3), 0, this.posX, this.posY);
        LevelManager.spawnBurst((short) this.posX, (short) (this.posY - (this.height >> 1)), GameState.coinPool, (short) 405,
                (short) 1, (short) (this.stats[2] / 10));
        if (LevelManager.player.level < 25) {
            if (GameCanvas.touchHandler.isHeld(5)) {
                LevelManager.player.stats[4] += this.stats[5] << 2;
            } else {
                LevelManager.player.stats[4] += this.stats[5];
            }
            byte previousLevel = LevelManager.player.level;
            while (LevelManager.player.stats[4] > LevelManager.player.stats[5]) {
                LevelManager.player.level++;
                if (LevelManager.player.level >= 25) {
                    LevelManager.player.level = 25;
                    LevelManager.player.stats[4] = LevelManager.player.stats[5];
                } else {
                    LevelManager.player.stats[4] = LevelManager.player.stats[4] - LevelManager.player.stats[5];
                    LevelManager.player.stats[5] = 250 + (LevelManager.player.level - 1) * (LevelManager.player.level - 2) * 20;
                }
                LevelManager.player.stats[1] += 20;
                LevelManager.player.stats[0] = LevelManager.player.stats[1];
                LevelManager.player.stats[3] += 8;
                LevelManager.player.stats[2] = LevelManager.player.stats[3];
                LevelManager.player.damage += 10;
                LevelManager.player.range += 4;
            }
            if (LevelManager.player.level > previousLevel) {
                GameState.requestedScreen = 50;
                GameState.showBanner(2, null, 166, 166);
            }
        }
        GameState.lifetimeKills++;
        GameState.score++;
    }
}
